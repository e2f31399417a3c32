/*
 * Task that DiallerTouchListener posts 100 ms after a touch release during a call.
 */
package co.jalrizo.corelib;

final class DiallerTouchDelayRunnable implements Runnable {

	private DiallerTouchListener diallerTouchListener;
	
	DiallerTouchDelayRunnable(
			DiallerTouchListener diallerTouchListener) {
		this.diallerTouchListener = diallerTouchListener;
	}
	
	@Override
	public final void run() {
		// the length is read but not used
		diallerTouchListener.dialler.numberField.getText().length();

	}

}
