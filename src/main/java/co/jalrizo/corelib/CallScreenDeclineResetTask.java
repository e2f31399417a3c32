/*
 * Runnable that clears the static CallScreen.declinePending flag each time it runs.
 */
package co.jalrizo.corelib;

final class CallScreenDeclineResetTask implements Runnable {
    CallScreenDeclineResetTask(CallScreen screen) {
    }

    @Override
    public final void run() {
        CallScreen.declinePending = false;
    }
}
