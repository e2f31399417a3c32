/*
 * Broadcast receiver that finishes its DialRuleActivity on any intent delivered to it, without
 * looking at the intent's contents.
 */
package co.jalrizo.corelib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DialRuleFinishReceiver extends BroadcastReceiver {

	private DialRuleActivity parentActivity;
	
	DialRuleFinishReceiver(DialRuleActivity parentActivity) {
		this.parentActivity = parentActivity;
	}
	
	@Override
	public final void onReceive(Context ctx, Intent i) {
		parentActivity.finish();
	}

}
