package co.jalrizo.corelib;

/**
 * Captures state, id and code so that updateRegistrationState runs with them whenever this is
 * posted.
 */
public final class DiallerRegistrationRunnable implements Runnable {

	private Dialler dialler;
	
	private RegistrationDisplayState state;
	
	private int id;
	
	private int code;

	public DiallerRegistrationRunnable(Dialler dialler, RegistrationDisplayState state, int id, int code) {
		this.dialler = dialler;
		this.state = state;
		this.id = id;
		this.code = code;
	}
	
	@Override
	public final void run() {
		dialler.updateRegistrationState(state, id, code);

	}

}
