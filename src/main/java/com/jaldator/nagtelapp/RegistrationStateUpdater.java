package com.jaldator.nagtelapp;

import co.jalrizo.corelib.RegistrationDisplayState;

/**
 * Holds a registration state, slot and index so the update can be posted and applied later.
 */
public final class RegistrationStateUpdater implements Runnable {
    private SessionTalkActivity activity;
    private int index;
    private RegistrationDisplayState state;
    private int slot;

    public RegistrationStateUpdater(SessionTalkActivity activity, RegistrationDisplayState state, int slot, int index) {
        this.activity = activity;
        this.state = state;
        this.slot = slot;
        this.index = index;
    }

    @Override
    public final void run() {
        this.activity.updateRegistrationState(this.state, this.slot, this.index);
    }
}
