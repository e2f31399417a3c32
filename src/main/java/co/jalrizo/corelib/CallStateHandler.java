/*
 * Call states handle entry and events, returning the next handler or null.
 */
package co.jalrizo.corelib;

public interface CallStateHandler
{

	CallStateHandler onEvent(CallControl callObject, int callId,
			CallIndexEvent event);

	CallStateHandler onEnter(CallControl callObject, int callId);

}
