/*
 * Starts a balance query for the active profile and posts BalanceDelayedUpdater to show the result
 * two seconds later. DrawerStateListener posts it when the drawer opens, and it reaches the
 * activity through that listener. With no active profile nothing happens, and an empty
 * balance-check string clears the balance view instead.
 */
package com.jaldator.nagtelapp;

import android.graphics.Color;

import co.jalrizo.corelib.AutoResizeTextView;
import co.jalrizo.corelib.BalanceService;
import co.jalrizo.corelib.BalanceTask;
import co.jalrizo.corelib.Profile;
import co.jalrizo.corelib.SharedSettings;

import java.util.Objects;

final class BalanceRefresher implements Runnable {
	/**
	 * Package-visible so BalanceDelayedUpdater can reach the activity through it.
	 */
	final DrawerStateListener listener;

	BalanceRefresher(DrawerStateListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			SharedSettings settings = SharedSettings.getInstance();
			AutoResizeTextView balanceText = (AutoResizeTextView) this.listener.activity
					.findViewById(R.id.balance);
			Profile activeProfile = settings.getActiveProfile();
			if (activeProfile != null) {
				String balanceCheckString = activeProfile.balanceCheck;
				if (balanceCheckString != null && !balanceCheckString.equals("")) {
					// Fill the account credentials into the balance check request, as they are
					String toExecute = balanceCheckString.replace(
							"%un%", activeProfile.Username).replace(
							"%pwd%", activeProfile.Password);
					BalanceService balanceService = BalanceService.getInstance();
					BalanceTask mBalanceTask;
					mBalanceTask = new BalanceTask(Objects.requireNonNull(balanceService));
					mBalanceTask.execute(toExecute);
					// The updater only reads the shared balance and never waits for the task, so
					// the 2000 ms delay is all that separates the query from the display.
					this.listener.activity.handler.postDelayed(new BalanceDelayedUpdater(this), 2000);
				} else {
					balanceText.setText("");
				}
			}
		} catch (Exception e) {
			// On any failure, the account-name view shows the no-accounts message, but only if no
			// profile is active.
			SharedSettings settings = SharedSettings.getInstance();
			Profile activeProfile = settings.getActiveProfile();
			if (activeProfile == null) {
				AutoResizeTextView accountNameText = (AutoResizeTextView) this.listener.activity
						.findViewById(R.id.account_name);
				accountNameText.setTextColor(Color.WHITE);
				accountNameText.setText(this.listener.activity.getResources().getString(
						R.string.nosipaccounts));
			}
		}
	}
}
