package co.jalrizo.corelib;

/**
 * Captures state, id and model so that updateRegistrationState runs with them whenever this is
 * posted.
 */
public final class DiallerRegistrationRunnable implements Runnable {

	private Dialler dialler;
	
	private RegistrationDisplayState state;
	
	private int id;
	
	private int model;

	public DiallerRegistrationRunnable(Dialler d, RegistrationDisplayState s, int i, int model) {
		dialler = d;
		state = s;
		id = i;
		this.model = model;
	}
	
	@Override
	public final void run() {
		dialler.updateRegistrationState(state, id, model);

	}

}
