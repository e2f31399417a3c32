/*
 * Click handler for one codec row's checkbox that writes the new checked state back into the
 * adapter's item list at a fixed position. The stored pair is replaced by a new pair with the same
 * name and the new flag. For G729A while low bitrate is off, items is left unchanged.
 */
package co.jalrizo.corelib;

import android.view.View;

final class CodecCheckListener implements View.OnClickListener {
	
	private CodecListAdapter adapter;
	
	private CodecViewHolder viewholder;
	
	/**
	 * Position captured when getView bound this listener; getView binds a fresh listener for the
	 * row each time it runs.
	 */
	private int position;

	CodecCheckListener(CodecListAdapter adapter,
			CodecViewHolder viewholder, int position)
	{
		this.adapter = adapter;
		this.viewholder = viewholder;
		this.position = position;
	}
	
	@Override
	public final void onClick(View view) {
		boolean checked = viewholder.checkBox.isChecked();
		SerializablePair current = (SerializablePair) adapter.items.get(position);
		SerializablePair newItem;
		String item = ((SerializablePair) adapter.items.get(position)).first;
		SharedSettings s = SharedSettings.getInstance();
		
		if(item.equals("G729A") && !s.userPrefs.lowbitrate)
		{
		}
		else
		{
			newItem = new SerializablePair(current.first, checked);
			adapter.items.set(position, newItem);
		}
		
	}

}
