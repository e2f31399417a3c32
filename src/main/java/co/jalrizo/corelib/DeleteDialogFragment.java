/*
 * A confirmation dialog for deleting a record, built from the static context and message. Callers
 * must set both before the dialog is created. The cancel and OK buttons go to listeners that
 * receive this fragment.
 */
package co.jalrizo.corelib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.jaldator.nagtelapp.R;

public class DeleteDialogFragment extends DialogFragment 
{
	/**
	 * Static, so every instance shares the last value assigned.
	 */
	public static String message;
	public static Context context;
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.delete_record);
        builder.setMessage(message);
               
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DeleteDialogCancelListener(this));
    	
    	builder.setPositiveButton(R.string.alert_dialog_ok, new DeleteDialogConfirmListener(this));
    	        
    	// Create the AlertDialog object and return it
    	return builder.create();
    }
}
