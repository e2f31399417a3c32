package co.jalrizo.corelib;

import android.support.v7.app.AppCompatActivity;

/**
 * Base activity of the app's screens: an AppCompat activity, so they have the support action bar,
 * toolbar, fragment manager and context menus.
 */
public class AppBaseActivity extends AppCompatActivity {
}
