/*
 * Adapter for a reorderable codec list whose items are SerializablePair entries holding a codec
 * name and an enabled flag. Each row shows the name, a checkbox bound to the flag, and an icon.
 * CodecCheckListener writes checkbox clicks back into items, and onItemMoved reorders items in
 * place. While the low bitrate preference is off, G729A is shown locked, with a padlock and a
 * disabled checkbox.
 */
package co.jalrizo.corelib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

public final class CodecListAdapter extends BaseAdapter implements ItemMoveListener, RemoveListener {

	private LayoutInflater inflater;
	
	private int[] textIds;
	
	private int[] checkIds;
	
	private int[] layoutIds;
	
	ArrayList items;

	@Override
	public final Object getItem(int position) {
		// Returns the codec name string, not the whole pair.
		return ((SerializablePair) items.get(position)).first;
	}
	
	/**
	 * Only index 0 of layoutIds, textIds and checkIds is ever read. items keeps the caller's list
	 * reference, so changes made here show up in the caller's list.
	 */
	public CodecListAdapter(Context context, int[] layoutIds, int[] textIds, int[] checkIds, ArrayList items)
	{
		inflater = LayoutInflater.from(context);
		this.textIds = textIds;
		this.checkIds = checkIds;
		this.layoutIds = layoutIds;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final long getItemId(int i) {
		// Ids are plain positions, so an item's id changes after it is moved.
		return i;
	}
	
	public final View getView(final int position, View convertView, ViewGroup parent)
	{
		CodecViewHolder holder;
		
		if(convertView == null)
		{
			convertView = inflater.inflate(layoutIds[0], null);
			holder = new CodecViewHolder();
			holder.label = (TextView) convertView.findViewById(textIds[0]);
			holder.checkBox = (CheckBox) convertView.findViewById(checkIds[0]);
			holder.lock = (ImageView) convertView.findViewById(R.id.ImageView01);
	
			String item = ((SerializablePair) items.get(position)).first;
			SharedSettings s = SharedSettings.getInstance();
			
			// G729A is locked unless low bitrate is enabled
			if(item.equals("G729A") && !s.userPrefs.lowbitrate)
			{
				holder.checkBox.setEnabled(false);
				holder.lock.setImageResource(R.drawable.padlock);
			}else
			{
				holder.lock.setImageResource(R.drawable.icmpmove);
			}
			convertView.setTag(holder);

		}else
		{
			holder = (CodecViewHolder) convertView.getTag();
		}
		
		holder.label.setText(((SerializablePair) items.get(position)).first);
		
		String item = ((SerializablePair) items.get(position)).first;
		SharedSettings s = SharedSettings.getInstance();
		
		// This check runs again on every bind because a recycled row may still carry another
		// codec's lock state. The else branch re-enables the checkbox and restores the move icon.
		if(item.equals("G729A") && !s.userPrefs.lowbitrate)
		{
			holder.checkBox.setEnabled(false);
			holder.lock.setImageResource(R.drawable.padlock);
		}
		else
		{
			holder.checkBox.setEnabled(true);
			holder.lock.setImageResource(R.drawable.icmpmove);
		}
		
		// The listener is bound to this row's current position, which changes when rows move.
		holder.checkBox.setOnClickListener( new CodecCheckListener(this, holder, position) );
		// setChecked does not fire an OnClickListener, so binding a row never writes back into
		// items.
		holder.checkBox.setChecked( ((SerializablePair) items.get(position)).second );
		
		return convertView;
	}

	@Override
	public final void onItemMoved(int fromPosition, int toPosition) {
		
		// Example: moving [A, B, C] from 0 to 2 gives [B, C] after the removal, then [B, C, A].
		// toPosition indexes the shortened list.
		SerializablePair temp = (SerializablePair) items.get(fromPosition);
		
		items.remove(fromPosition);
		items.add(toPosition, temp);
		
	}
	
}
