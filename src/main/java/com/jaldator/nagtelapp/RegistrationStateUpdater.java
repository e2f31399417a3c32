package com.jaldator.nagtelapp;

import co.jalrizo.corelib.RegistrationDisplayState;

/**
 * Holds a registration state, profile id and SIP code so the update can be posted and applied
 * later.
 */
public final class RegistrationStateUpdater implements Runnable {
    private SessionTalkActivity activity;
    private int code;
    private RegistrationDisplayState state;
    private int profileId;

    public RegistrationStateUpdater(SessionTalkActivity activity, RegistrationDisplayState state, int profileId, int code) {
        this.activity = activity;
        this.state = state;
        this.profileId = profileId;
        this.code = code;
    }

    @Override
    public final void run() {
        this.activity.updateRegistrationState(this.state, this.profileId, this.code);
    }
}
