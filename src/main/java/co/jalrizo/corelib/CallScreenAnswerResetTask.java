/*
 * Runnable that clears the static CallScreen.answerPending flag each time it runs.
 */
package co.jalrizo.corelib;

final class CallScreenAnswerResetTask implements Runnable {
    CallScreenAnswerResetTask(CallScreen screen) {
    }

    @Override
    public final void run() {
        CallScreen.answerPending = false;
    }
}
