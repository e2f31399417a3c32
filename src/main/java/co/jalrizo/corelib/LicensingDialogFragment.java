/*
 * Builds the unlicensed alert with Quit, Re-Check and Buy buttons, each handled by a listener that
 * holds this fragment. The builder uses the static context field, so that field must be set before
 * the dialog is shown.
 */
package co.jalrizo.corelib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.jaldator.nagtelapp.R;

/**
 * Displays a message that the application is not properly licensed.
 */
public class LicensingDialogFragment extends DialogFragment {
	public static Context context;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.unlicensed_dialog_title);
        builder.setMessage(R.string.unlicensed_dialog_body);
        builder.setNegativeButton(R.string.quit_button, new QuitClickListener(this));
        builder.setNeutralButton("Re-Check", new RecheckClickListener(this));
        builder.setPositiveButton(R.string.buy_button, new BuyClickListener(this));
        return builder.create();
    }
}
