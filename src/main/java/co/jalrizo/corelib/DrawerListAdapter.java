/*
 * Wraps a list of title strings in an ArrayAdapter so a ListView shows one R.layout.drawer_row row
 * per title.
 */
package co.jalrizo.corelib;

import android.app.Activity;
import android.widget.ArrayAdapter;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

/**
 * Rows of the main screen's navigation drawer, one draw_title row per tab title.
 */
public class DrawerListAdapter extends ArrayAdapter<String> {

    public DrawerListAdapter(Activity activity, ArrayList<String> titles) {
        // Only a layout id is passed, so ArrayAdapter binds each string to the row's root view,
        // which must therefore be a TextView.
        super(activity, R.layout.drawer_row, titles);
    }
}
