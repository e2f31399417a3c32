/*
 * Writes the shared balance into the drawer's balance view, after the delay BalanceRefresher gives
 * it once a balance query has started. It clears the view when no balance is stored.
 */
package com.jaldator.nagtelapp;

import android.graphics.Color;

import co.jalrizo.corelib.AutoResizeTextView;
import co.jalrizo.corelib.BalanceService;

final class BalanceDelayedUpdater implements Runnable {
	private BalanceRefresher owner;

	BalanceDelayedUpdater(BalanceRefresher owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			AutoResizeTextView balanceText = (AutoResizeTextView) this.owner.listener.activity
					.findViewById(R.id.balance);
			BalanceService.getInstance();
			// BalanceService.balance is static, so the value read is whatever the last query left
			// there.
			if (BalanceService.balance == null) {
				balanceText.setText("");
			} else {
				balanceText.setTextColor(Color.WHITE);
				balanceText.setText(this.owner.listener.activity
						.getString(R.string.account_balance)
						+ "  " + BalanceService.balance);
			}
		} catch (Exception ignored) {

		}
	}
}
