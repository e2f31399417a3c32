/*
 * Array adapter for transfer rows, built from two parallel lists: numbers in items and type labels
 * in itemTypes, both read at the same position. Each getView call inflates a new transfer_row.
 * Only position 1 receives text; position 0 has both cells made transparent.
 */
package co.jalrizo.corelib;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

final class AttendedTransferListAdapter extends ArrayAdapter {

	private AttendedTransfer context;
	
	private ArrayList items;
	
	/**
	 * Type labels read at the same index as items, so this list must be at least as long as items
	 * wherever text is set.
	 */
	private ArrayList itemTypes;

	@SuppressWarnings("unchecked")
	AttendedTransferListAdapter(AttendedTransfer context, ArrayList items, ArrayList itemType) {
		super(context, R.layout.transfer_row, items);
		this.context = context;
		this.items = items;
		this.itemTypes = itemType;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater linflate = context.getLayoutInflater();
		// convertView is never reused, so every call builds a new row view.
		View rowView = linflate.inflate(R.layout.transfer_row, parent, false);
		TextView typeView = (TextView) rowView.findViewById(R.id.transfer_type);
		TextView numberView = (TextView) rowView.findViewById(R.id.transfer_number);
		// Rows at position 2 and beyond keep the layout's default text and background.
		if(position == 0)
		{
			typeView.setBackgroundColor(Color.TRANSPARENT);
			numberView.setBackgroundColor(Color.TRANSPARENT);
		}
		else if(position == 1){
			String numberValue = (String) items.get(position);
			String typeValue = (String) itemTypes.get(position);
			new StringBuilder(" type").append(typeValue).append("number").append(numberValue);
			typeView.setText(typeValue);
			numberView.setText(numberValue);
		}
		return rowView;
	}

}
