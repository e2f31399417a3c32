/*
 * Task that, when run, sets the static Dialler.callPending flag back to false.
 */
package co.jalrizo.corelib;

final class DiallerResetRunnable implements Runnable {

	DiallerResetRunnable(Dialler dialler) {}
	
	@Override
	public final void run() {
		Dialler.callPending = false;

	}

}
