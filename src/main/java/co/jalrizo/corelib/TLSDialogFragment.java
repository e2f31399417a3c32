/*
 * Shows a one-button alert with the verify title and a message. Callers must set the static
 * context and message before the dialog is built, because onCreateDialog reads them instead of
 * fragment arguments; every instance shares these values. The OK button gets a
 * DismissClickListener holding this fragment.
 */
package co.jalrizo.corelib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.jaldator.nagtelapp.R;

/**
 * The Class TLSDialogFragment.
 */
public class TLSDialogFragment
        extends DialogFragment {

    /** The context. */
    public static Context context;

    /** The message. */
    public static String  message;

    /*
     * (non-Javadoc)
     *
     *
     * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog ( final Bundle savedInstanceState ) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder ( TLSDialogFragment.context );
        // Setting Dialog Title
        alertDialogBuilder.setTitle ( R.string.verifytitle );
        // Setting Dialog Message
        alertDialogBuilder.setMessage ( TLSDialogFragment.message );
        alertDialogBuilder.setPositiveButton ( R.string.alert_dialog_ok,
                                               new DismissClickListener ( this ) );
        final AlertDialog alertDialog = alertDialogBuilder.create ();
        return alertDialog;
    }

}
