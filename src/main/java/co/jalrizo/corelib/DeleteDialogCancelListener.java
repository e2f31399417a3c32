/*
 * Delete dialog button handler that only dismisses the dialog and never reaches the confirm
 * callback.
 */
package co.jalrizo.corelib;

import android.content.Context;
import android.content.DialogInterface;

final class DeleteDialogCancelListener implements DialogInterface.OnClickListener {
	
	DeleteDialogCancelListener(DeleteDialogFragment df) {}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Context context = DeleteDialogFragment.context;
		dialog.dismiss();
	}

}
