package com.jaldator.nagtelapp;

import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import co.jalrizo.corelib.AccountInfo;
import co.jalrizo.corelib.AutoResizeTextView;
import co.jalrizo.corelib.Profile;
import co.jalrizo.corelib.RegistrationDisplayState;
import co.jalrizo.corelib.SharedSettings;

/**
 * Passes drawer events on to the activity's drawer toggle and swaps the action bar title, showing
 * the original title while open and the custom one when closed. Opening also writes the active
 * profile's name and registration status into the account-name view. It then posts
 * BalanceRefresher one second later, which in turn posts the balance display.
 */
final class DrawerStateListener implements DrawerLayout.DrawerListener {
    /**
     * Package-visible so BalanceRefresher can reach the activity's views and handler.
     */
    final SessionTalkActivity activity;

    DrawerStateListener(SessionTalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        try {
            this.activity.drawerToggle.onDrawerOpened(drawerView);
            this.activity.titleSetter.showOriginalTitle();
            AutoResizeTextView accountNameText = (AutoResizeTextView) this.activity
                    .findViewById(R.id.account_name);
            accountNameText.setTextColor(Color.WHITE);
            SharedSettings settings = SharedSettings.getInstance();
            Profile activeProfile = settings.getActiveProfile();
            // The display state is looked up by the active profile's id in the shared map of
            // AccountInfo entries.
            RegistrationDisplayState state = ((AccountInfo) settings.getDisplayStates()
                    .get(activeProfile.ProfileId)).displayState;
            // REGISTERING, REREGISTER and UNREGISTERING share the registering text; any other
            // state leaves status null.
            String status = null;
            if (state == RegistrationDisplayState.NETWORK_UNAVAILABLE) {
                status = this.activity.getString(R.string.no_network);
            } else if (state == RegistrationDisplayState.REGISTERED) {
                status = this.activity.getString(R.string.registered);
            } else if (state == RegistrationDisplayState.REGISTERING
                    || state == RegistrationDisplayState.REREGISTER
                    || state == RegistrationDisplayState.UNREGISTERING) {
                status = this.activity.getString(R.string.registering);
            } else if (state == RegistrationDisplayState.REGISTER_ERROR) {
                status = this.activity.getString(R.string.register_error);
            } else if (state == RegistrationDisplayState.NOT_REGISTERED) {
                status = this.activity.getString(R.string.not_registered);
            }
            if (activeProfile != null) {
                // Example: account "Home" while registered shows "Home", a space and the
                // registered string.
                accountNameText.setText(activeProfile.AccountName
                        + " " + status);
            } else {
                accountNameText.setText(this.activity.getResources().getString(
                        R.string.nosipaccounts));
            }

            // Posted rather than run directly, so the balance query starts on the handler one
            // second after the drawer opens.
            this.activity.handler.postDelayed(new BalanceRefresher(this), 1000);
        } catch (Exception e) {
            // Any failure, for example a missing display state, falls back to the no-accounts
            // message only when no profile is active; otherwise the view keeps what was written.
            SharedSettings settings = SharedSettings.getInstance();
            Profile activeProfile = settings.getActiveProfile();
            if (activeProfile == null) {
                AutoResizeTextView accountNameText = (AutoResizeTextView) this.activity
                        .findViewById(R.id.account_name);
                accountNameText.setTextColor(Color.WHITE);
                accountNameText.setText(this.activity.getResources().getString(
                        R.string.nosipaccounts));
            }
        }
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        this.activity.drawerToggle.onDrawerClosed(drawerView);
        // Restores the custom title that opening the drawer replaced.
        this.activity.titleSetter.showCustomTitle();
    }

    @Override
    public final void onDrawerSlide(View drawerView, float slideOffset) {
        this.activity.drawerToggle.onDrawerSlide(drawerView, slideOffset);
    }

    @Override
    public final void onDrawerStateChanged(int newState) {
        this.activity.drawerToggle.onDrawerStateChanged(newState);
    }
}
