/*
 * Shows a help page in a WebView that stays invisible while a spinner dialog runs. HelpPageClient
 * receives the activity, the view and the "anchor" extra. Each creation resets the static
 * helpShown flag to false.
 */
package co.jalrizo.corelib;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jaldator.nagtelapp.R;

public class WebHelp extends AppBaseActivity {
    /**
     * Static, so one value is shared by every instance; onCreate resets it.
     */
    public static boolean helpShown = false;
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helpShown = false;
        setContentView(R.layout.webhelp);
        WebView wv = (WebView) findViewById(R.id.helpscreen);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras() returns null when the intent carries no extras, so the launching code has to
        // supply the "anchor" extra.
        String anchor = extras.getString("anchor");
        // The URL is fixed; anchor reaches only HelpPageClient. Loading starts before the client
        // is set below.
        wv.loadUrl("http://help.example/android-sip-phone-dialer-settings/");

        // Hide the screen while help page loads
        wv.setVisibility(View.INVISIBLE);

        // Enable JavaScript usage
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The dialog is indeterminate, with a spinner and a fixed message, so it shows no progress
        // value.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // HelpPageClient dismisses the dialog once the page is in; onDestroy does if it is not.
        progressDialog.show();

        wv.setWebViewClient(new HelpPageClient(this, wv, anchor));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window when the page
        // never finishes loading.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
