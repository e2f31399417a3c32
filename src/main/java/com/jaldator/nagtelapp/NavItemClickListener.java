/*
 * Sends a tap on a navigation list row to the activity's selectTab, using the row position as the
 * tab index.
 */
package com.jaldator.nagtelapp;

import android.view.View;
import android.widget.AdapterView;

final class NavItemClickListener implements AdapterView.OnItemClickListener {
	private SessionTalkActivity activity;

	NavItemClickListener(SessionTalkActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.activity.selectTab(position);
	}

}
