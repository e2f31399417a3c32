/*
 * Shows the shared balance in the balance view of a BalanceUpdateTask's activity, after the
 * account-balance label and two spaces. It clears the view when no balance is set, and any failure
 * leaves the view unchanged.
 */
package com.jaldator.nagtelapp;

import android.graphics.Color;

import co.jalrizo.corelib.AutoResizeTextView;
import co.jalrizo.corelib.BalanceService;

final class BalanceTextUpdater implements Runnable {
	private BalanceUpdateTask host;

	BalanceTextUpdater(BalanceUpdateTask task) {
		this.host = task;
	}

	@Override
	public final void run() {
		try {
			AutoResizeTextView balanceDisplay = (AutoResizeTextView) host.activity
					.findViewById(R.id.balance);

			BalanceService.getInstance();
			if (BalanceService.balance == null) {
				balanceDisplay.setText("");
			} else {
				balanceDisplay.setTextColor(Color.WHITE);
				balanceDisplay.setText(this.host.activity
						.getString(R.string.account_balance)
						+ "  " + BalanceService.balance);
			}

		} catch (Exception ignored) {

		}
	}
}
