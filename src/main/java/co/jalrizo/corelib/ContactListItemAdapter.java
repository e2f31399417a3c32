/*
 * Turns a cursor of contacts sorted by display name into a list that puts one header row in front
 * of each letter section. swapCursor builds an AlphabetIndexer, which it stores on the owning
 * fragment, and fills three lookups from it: the sections present, each section's ordinal among
 * them, and each header's list position. getCount adds one row per present section. getView and
 * getItem subtract the headers above a position to find the cursor row. newView attaches a
 * ContactViewHolder that bindView fills with the name and photo.
 */
package co.jalrizo.corelib;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.provider.ContactsContract;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class ContactListItemAdapter extends ResourceCursorAdapter implements SectionIndexer 
{
    /**
     * Two view types, contact and header, so the ListView recycles each kind of row separately.
     */
    private static final int TYPE_COUNT = 2;
	private static final int TYPE_HEADER = 1;
	private static final int TYPE_NORMAL = 0;
	private ContactsActivity activity;
	/**
	 * After swapCursor, maps a section number to the list position of that section's header row,
	 * with keys in ascending order because it is a TreeMap.
	 */
	private Map sectionToPosition;
	/**
	 * Maps a section number to its ordinal among the sections present, which is also the number of
	 * headers above that section's header.
	 */
	private Map sectionToIndex;
	/**
	 * Section numbers that have at least one contact, in ascending order; its length is the number
	 * of header rows.
	 */
	private int[] sectionIds;
	    
	/**
	 * Starts with the quick_contacts layout and no cursor; rows appear once swapCursor receives
	 * the loaded data.
	 */
	public ContactListItemAdapter(ContactsActivity activity, Context context, int layout, Cursor c, int flags)
	{
		super(context, R.layout.quick_contacts, null, 0);
		
	    this.activity = activity;
	}
	    
	/**
	 * Rebuilds every section lookup before handing the cursor to the base class. A null cursor
	 * only clears the maps, and getCount then reports 0.
	 */
	public final Cursor swapCursor(Cursor c) 
	{
		if (sectionToPosition != null)
		{
			sectionToPosition.clear();
		}
		
		if (sectionToIndex != null)
		{
			sectionToIndex.clear();
		}
		
		if (c != null)
		{
			activity.indexer = new AlphabetIndexer(c, c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME), "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	        
			sectionToPosition = new TreeMap<Integer, Integer>();
			sectionToIndex = new HashMap<Integer, Integer>();
	
			// Preprocess the list of section -> positions
			for (int i = c.getCount() - 1; i >= 0; i--) 
			{
				// The loop walks from the last row to the first, so each section ends up keyed to
				// its first cursor row.
				sectionToPosition.put(activity.indexer.getSectionForPosition(i), i);
			}
	
			sectionIds = new int[sectionToPosition.keySet().size()];
			int i = 0;
			for (Integer section : (Set<Integer>) sectionToPosition.keySet()) 
			{
				sectionToIndex.put(section, i);
				sectionIds[i] = section;
				i++;
			}
	
			for (Integer section : (Set<Integer>) sectionToPosition.keySet()) 
			{
				// Shifts each section's first row by its ordinal to get the header position. For
				// example, with rows A0, A1 and C0 the map {A:0, C:2} becomes {A:0, C:3}, giving
				// the list header A, A0, A1, header C, C0. Replacing values for existing keys
				// during the keySet loop is not a structural change.
				sectionToPosition.put(section, ((Integer)sectionToPosition.get(section)).intValue() + ((Integer)sectionToIndex.get(section)).intValue());
			}
		}
		
	    return super.swapCursor(c);
	}
	    
	/**
	 * Loads the Roboto-Medium font from assets on every bind, copies the name through the holder's
	 * CharArrayBuffer, and shows the contact photo or the avatar drawable when Favorites returns
	 * no bitmap.
	 */
	public final void bindView(View view, Context context, Cursor cursor) 
	{
    	try
    	{
            final ContactViewHolder holder = (ContactViewHolder) view.getTag();
            
        	Typeface font = Typeface.createFromAsset(activity.getActivity().getApplicationContext().getAssets(), "fonts/Roboto-Medium.ttf");

    		holder.nameView.setTypeface(font);
    		
            cursor.copyStringToBuffer(ContactsActivity.SUMMARY_NAME_COLUMN_INDEX, holder.nameBuffer);
            
            int size = holder.nameBuffer.sizeCopied;
            
            // Bind the name. TextView content is cleared if the value is null.
            
            holder.nameView.setText(holder.nameBuffer.data, 0, size);
            
    		long contactId = cursor.getLong(ContactsActivity.SUMMARY_ID_COLUMN_INDEX);
            String lookupKey = cursor.getString(ContactsActivity.SUMMARY_LOOKUP_KEY);
    		
    		Bitmap bitmap = Favorites.loadContactPhoto(activity.getActivity().getContentResolver(), contactId);
    		
			if (bitmap != null) 
			{   
				holder.photoView.getDrawable().getBounds();
				holder.photoView.setImageBitmap(bitmap);
				holder.photoView.setScaleType(ImageView.ScaleType.FIT_XY);
			} 
			else 
			{
				holder.photoView.getDrawable().getBounds();
				holder.photoView.setImageResource(R.drawable.avatar);
				holder.photoView.setScaleType(ImageView.ScaleType.FIT_XY);
			}   	
    	}
    	catch (Exception ex)
    	{
    		
    	}
		
	}

	/**
	 * Inflates the row through the base class and caches its name and photo views in a holder tag,
	 * so bindView does no findViewById lookups.
	 */
	public final View newView(Context context, Cursor cursor, ViewGroup parent) 
	{
		View view = super.newView(context, cursor, parent);
		ContactViewHolder holder = new ContactViewHolder();
		holder.nameView = (TextView) view.findViewById(R.id.name);
		holder.photoView = (RoundedImageView) view.findViewById(R.id.contact_photo);
	           
	    view.setTag(holder);
		return view;
	}


    /**
     * A section with contacts maps to the indexer's first cursor row plus its ordinal, so C in the
     * A, A0, A1, C example gives 2 + 1 = 3. A missing section falls forward to the next present
     * one, so B also gives 3. A section past the last present one returns getCount(), which is 5
     * here.
     */
    public final int getPositionForSection(int section) 
    {
    	if (!sectionToIndex.containsKey(section)) 
    	{
    		// Find the next section that we have
    		int realIndex = 0;
    		int length = sectionIds.length;
    		while (realIndex < length) 
    		{
    			if (section <= sectionIds[realIndex]) 
    			{
    				break;
    			}
    			realIndex++;
    		}
    		if (realIndex == length) 
    		{
    			return getCount();
    		} 
    		else 
    		{
    			int position = activity.indexer.getPositionForSection(sectionIds[realIndex]);
    			position += ((Integer)sectionToIndex.get(sectionIds[realIndex])).intValue();
    			return position;
    		}
    	} 
    	else 
    	{
    		int position = activity.indexer.getPositionForSection(section);
    		position += ((Integer)sectionToIndex.get(Integer.valueOf(section))).intValue();
    		return position;
    	}
    }

    /**
     * Returns the last section whose header position is at or before the given position. In the
     * example, position 2 stops at C's header 3 and returns A, while position 4 runs off the end
     * and returns C. The first header is always at 0, so item is at least 1 for any position of 0
     * or more.
     */
    public final int getSectionForPosition(int position) 
    {
    	// Find the section offset
    	int item = 0;
    	int length = sectionIds.length;
    	while (item < length) 
    	{
    		if (position < ((Integer)sectionToPosition.get(sectionIds[item])).intValue()) 
    		{
    			break;
    		}
    		item++;
    	}
    	return sectionIds[item - 1];
    }

    public final Object[] getSections() 
    {
    	return activity.indexer.getSections();
    }


    /**
     * A row is a header only when it sits exactly at its own section's header position.
     */
    public final int getItemViewType(int position) 
    {
    	return (position == getPositionForSection(getSectionForPosition(position))) ? TYPE_HEADER : TYPE_NORMAL;
    }

    public final int getViewTypeCount() 
    {
    	return TYPE_COUNT;
    }

    /**
     * Header rows take their letter from the indexer's sections array. A contact row at list
     * position p reads cursor row p − ordinal − 1, so position 4 (C0) gives 4 − 1 − 1 = 2.
     */
    public final View getView(int position, View convertView, ViewGroup parent) 
    {  
			if (getItemViewType(position) == TYPE_HEADER) 
			{
				if (convertView == null) 
				{
					convertView = activity.getActivity().getLayoutInflater().inflate(R.layout.header, parent, false);
				}
				TextView text = (TextView) convertView.findViewById(R.id.header);
				text.setText((String)this.getSections()[getSectionForPosition(position)]);
			} 
			else 
			{   
				convertView = super.getView(position - ((Integer)sectionToIndex.get(getSectionForPosition(position))).intValue() - 1, convertView, parent);
			}
			
			return convertView;
    }


    /**
     * Header rows are disabled, so the list cannot treat every row as clickable.
     */
    public final boolean areAllItemsEnabled() 
    {
    	return false;
    }

    public final boolean isEnabled (int position) 
    {
    	boolean bHasPhone = (getItemViewType (position) != TYPE_HEADER);
    	
        return bHasPhone;
    }

    /**
     * With no rows in the cursor this returns 0 without touching sectionIds, which is null until
     * the first non-null swapCursor.
     */
    @Override
    public final int getCount() 
    {
    	if (super.getCount() != 0) 
    	{
    		return super.getCount() + sectionIds.length;
    	} 
    	else 
    	{
    		return 0;
    	}
    }

    /**
     * Maps the list position to the cursor row the same way getView does. Headers return null, so
     * callers must check the view type first.
     */
    public final Object getItem(int position) 
    {
    	if (getItemViewType(position) == TYPE_NORMAL) 
    	{
    		return super.getItem(position - ((Integer)sectionToIndex.get(Integer.valueOf(getSectionForPosition(position)))).intValue() - 1);
    	} 
    	else 
    	{
    		return null;
    	}
    }
}
