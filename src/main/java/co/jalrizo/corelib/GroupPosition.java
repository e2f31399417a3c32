/*
 * Group index plus an item index within that group; GroupedListAdapter uses item -1 to mark the
 * group header.
 */
package co.jalrizo.corelib;

public final class GroupPosition
{
	public int group;
	public int item;
	
	public GroupPosition(GroupedListAdapter adapter)
	{
	}
}
