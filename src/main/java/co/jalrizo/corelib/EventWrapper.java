/*
 * Holds an EventId. getType returns 0 here, and subclasses can override it.
 */
package co.jalrizo.corelib;

public class EventWrapper 
{
	private EventId eventId;
	
	EventWrapper(EventId id)
	{
		eventId = id;
	}
	
	public final EventId getEventId()
	{
		return eventId;
	}
	
	public int getType()
	{
		return 0;
	}
}
