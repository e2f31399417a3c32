/*
 * Supplies the group count, the row count of each group, and header and row views to
 * GroupedListAdapter.
 */
package co.jalrizo.corelib;

import android.view.View;

public interface GroupedDataSource
{
	   View getHeaderView(int group);
	   
	   int childCount(int group);
	   
	   int getGroupCount();
	   
	   View getRowView(GroupPosition pos);
}
