/*
 * Delete dialog confirm handler. It casts DeleteDialogFragment's static context to
 * DeleteConfirmCallback, dismisses the dialog and then calls onConfirmed. The cast throws if the
 * context does not implement the interface.
 */
package co.jalrizo.corelib;

import android.content.Context;
import android.content.DialogInterface;

final class DeleteDialogConfirmListener implements DialogInterface.OnClickListener {
	
	DeleteDialogConfirmListener(DeleteDialogFragment df) {}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Context context = DeleteDialogFragment.context;
		DeleteConfirmCallback intf = (DeleteConfirmCallback) context;
		dialog.dismiss();
		intf.onConfirmed();
	}

}
