/*
 * Does nothing on entry or on any event; both handlers always return null.
 */
package co.jalrizo.corelib;

public final class IdleState implements CallStateHandler
{

	@Override
	public final CallStateHandler onEvent(CallControl callObject, int callId,
			CallIndexEvent event)
	{
		return null;

	}

	@Override
	public final CallStateHandler onEnter(CallControl callObject, int callId)
	{
		return null;
	}

}
