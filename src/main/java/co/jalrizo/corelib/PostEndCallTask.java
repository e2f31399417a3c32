/*
 * Shows the engine's trial notification, reaching the engine through the CallTimerTask that posted
 * this task.
 */
package co.jalrizo.corelib;

final class PostEndCallTask implements Runnable {

    private CallTimerTask timerTask;

    PostEndCallTask(CallTimerTask task1) {

        timerTask = task1;
    }

    @Override
    public final void run() {

        timerTask.control.engine.showTrialNotification();
    }

}
