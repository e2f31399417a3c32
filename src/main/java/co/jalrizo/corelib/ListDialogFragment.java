package co.jalrizo.corelib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Configured through static fields that must be set before showing. All instances share them, so
 * only one configuration is in effect at a time.
 */
public class ListDialogFragment extends DialogFragment { 
	public static String[] items;
	public static int selectedIndex;
	public static ListDialogListener listener;
	public static String title;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	    // Creating a new builder for the alert dialog window
	    AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
	    // Setting a title for the window
	    builder.setTitle(ListDialogFragment.title);
	    // Not cancelable, so the dialog closes only through the item click listener.
	    builder.setCancelable(false);
	    // Setting items to the alert dialog
	    builder.setSingleChoiceItems(ListDialogFragment.items, ListDialogFragment.selectedIndex,new ListItemClickListener(this));
	    
	    // Create the alert dialog
	    AlertDialog alertDialog = builder.create();
	    // Return the alert dialog
	    return alertDialog;
	}
	
	
}
