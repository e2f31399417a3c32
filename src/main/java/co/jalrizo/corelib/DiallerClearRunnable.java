/*
 * Task that, when run, sets the static Dialler.callPending flag to false.
 */
package co.jalrizo.corelib;

final class DiallerClearRunnable implements Runnable {

	DiallerClearRunnable(Dialler dialler) {}
	
	@Override
	public final void run() {
		Dialler.callPending = false;

	}

}
