package co.jalrizo.corelib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * Flattens the groups into one list in which each group is a header row followed by its children.
 */
public final class GroupedListAdapter extends BaseAdapter 
{
	  public GroupedDataSource source;
	  public AdapterView.OnItemClickListener itemClickListener;

	  public GroupedListAdapter() 
	  {
		itemClickListener = new GroupedItemClickListener(this);
	  }

	  /**
	   * Each group adds one header row, so groups of sizes 2 and 3 give 2+3+2 = 7 rows.
	   */
	  public final int getCount() 
	  {
		  // Number of groups equals number of headers.
		  int count = this.source.getGroupCount();
		  int total = 0;

		  for (int i = 0; i < count; i++) 
		  {
			  // Add number of items in group for total count.
			  total += this.source.childCount(i);
		  }

		  return total + count;
	  }

	  public final Object getItem(int position) 
	  {
		  return null;
	  }

	  public final long getItemId(int position) 
	  {
		  // No use for an id.
		  return 0x00;
	  }

	  /**
	   * Maps a flat index to a group and an item, where item -1 is the header. With sizes 2 and 3,
	   * index 4 gives group 1, item 0. An index past the end leaves both at 0.
	   */
	  public final GroupPosition resolvePosition(int position) 
	  {
		  /* In order to eliminate the need for a list of group header indices we
		   * walk through the list counting how many items we need to skip to get
		   * to the desired group and item combination. */
	    
	    GroupPosition pos = new GroupPosition(this);
	    
	    for (int i = 0; i < this.source.getGroupCount(); i++) 
	    {
	      int size = this.source.childCount(i);

	      // True when the position falls inside this group's header plus its children.
	      if (position - (size + 1) < 0) 
	      {
	        pos.group = i;
	        // The header takes index zero, so the item index is one less.
	        pos.item = position - 1;
	        
	        break;
	      } 
	      else 
	      {
	        // Add 1 to compensate for the header.
	        position -= (size + 1);
	      }
	    }

	    return pos;
	  }

	  public final View getView(int i, View view, ViewGroup container) 
	  {
		  View v = null;
		  GroupPosition pos = resolvePosition(i);

		  // Item -1 is the header slot of pos.group.
		  if (pos.item == -1) 
		  {
			  v = this.source.getHeaderView(pos.group);
	    } 
		  else 
		  {
			  v = this.source.getRowView(pos);
		  }

		  return v;
	  }
}
