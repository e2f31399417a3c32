/*
 * Turns a flat list click position into a group and item pair by calling the adapter's
 * resolvePosition, where a header maps to item -1.
 */
package co.jalrizo.corelib;

import android.view.View;
import android.widget.AdapterView;

final class GroupedItemClickListener implements AdapterView.OnItemClickListener
{
	  private GroupedListAdapter adapter;
	  
	  GroupedItemClickListener(GroupedListAdapter adapter)
	  {
		  this.adapter = adapter;
	  }

	  public final void onItemClick(AdapterView parent, View view, int position, long id)
	  {
		  adapter.resolvePosition(position);
	  }
}
