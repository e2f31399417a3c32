/*
 * Dialog button handler that finishes the owning DialRuleActivity whatever button id it receives.
 */
package co.jalrizo.corelib;

import android.content.DialogInterface;

final class DialRuleFinishListener implements DialogInterface.OnClickListener {
	
	private DialRuleActivity parentActivity;
	
	DialRuleFinishListener(DialRuleActivity parentActivity) {
		this.parentActivity = parentActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		parentActivity.finish();
	}

}
