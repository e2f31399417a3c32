/*
 * Dialog button handler that cancels the dialog, which triggers its cancel listener, and leaves
 * the activity open.
 */
package co.jalrizo.corelib;

import android.content.DialogInterface;

final class DialRuleCancelListener implements DialogInterface.OnClickListener {
	
	DialRuleCancelListener(DialRuleActivity parentActivity) {}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}

}
