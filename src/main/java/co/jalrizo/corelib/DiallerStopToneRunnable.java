/*
 * Task that stops whatever tone the dialler's toneGenerator is playing.
 */
package co.jalrizo.corelib;

final class DiallerStopToneRunnable implements Runnable {

	private Dialler dialler;
	
	DiallerStopToneRunnable(Dialler dialler) {
		this.dialler = dialler;
	}
	
	@Override
	public final void run() {
		dialler.toneGenerator.stopTone();
	}
	
}
