/*
 * Fills the active profile's balance-check URL template with its username and password and starts
 * a BalanceTask on the result. About 2000 ms later it posts a BalanceTextUpdater on the activity's
 * handler. If the template is null or empty, the balance view is cleared instead. Any exception is
 * swallowed.
 */
package com.jaldator.nagtelapp;

import co.jalrizo.corelib.AutoResizeTextView;
import co.jalrizo.corelib.BalanceService;
import co.jalrizo.corelib.BalanceTask;
import co.jalrizo.corelib.Profile;
import co.jalrizo.corelib.SharedSettings;

final class BalanceUpdateTask implements Runnable {

	final SessionTalkActivity activity;

	BalanceUpdateTask(SessionTalkActivity activity1) {

		this.activity = activity1;
	}

	@Override
	public final void run() {

		try {

			final SharedSettings settings = SharedSettings
					.getInstance();
			final AutoResizeTextView txtBalanceCredit = (AutoResizeTextView) this.activity
					.findViewById(R.id.balance);
			final Profile account = settings.getActiveProfile();

			// With no active profile, the balance text is left untouched.
			if (account != null) {
				String balanceCheckUrl = account.balanceCheck;
				if ((balanceCheckUrl == null)
						|| balanceCheckUrl.equals("")) {
					txtBalanceCredit.setText("");
				} else {
					// Literal replacement, so '$' or '\' in credentials are kept as-is
					balanceCheckUrl = balanceCheckUrl.replace("%un%",
							account.Username);
					balanceCheckUrl = balanceCheckUrl.replace("%pwd%",
							account.Password);
					// Both placeholders are now filled in, without URL encoding. For example, the
					// template "q?u=%un%&p=%pwd%" for username "user1" becomes "q?u=user1&p="
					// followed by the password.
					final BalanceService cts = BalanceService.getInstance();
					final BalanceTask fetcher = new BalanceTask(cts);
					fetcher.execute(balanceCheckUrl);

					// BalanceTextUpdater runs 2000 ms after the fetch starts, whether or not the
					// fetch has finished.
					this.activity.handler.postDelayed(new BalanceTextUpdater(
							this), 2000);
				}

			}
		} catch (Exception e) {
		}
	}

}
