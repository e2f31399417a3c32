/*
 * Packs a registration display state, error code and expiry time into a Runnable. When it runs,
 * all three go to the activity's updateRegState.
 */
package co.jalrizo.corelib;

public final class RegistrationStateRunnable implements Runnable 
{
	private SessionTalkActivity activity;
	private RegistrationDisplayState state;
	private int code;
	private int extra;

	public RegistrationStateRunnable(SessionTalkActivity activity, RegistrationDisplayState rds, int errorCode, int regExpiryTime)
	{
		this.activity = activity;
		state = rds;
		code = errorCode;
		extra = regExpiryTime;
	}

	public final void run()
	{
		activity.updateRegState(state, code, extra);
	}
}
