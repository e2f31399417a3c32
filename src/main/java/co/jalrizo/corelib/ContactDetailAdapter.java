/*
 * Adapter for a contact's list of numbers. getView inflates a new diallist_row for each position
 * and fills its phone_type and phone_sip_number fields from the types and numbers lists at that
 * index.
 */
package co.jalrizo.corelib;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

final class ContactDetailAdapter extends ArrayAdapter {

	private ContactDetailActivity activity;

	/**
	 * The two lists run in parallel: entry i of types labels entry i of numbers. types must
	 * therefore be at least as long as numbers, or getView fails.
	 */
	private ArrayList numbers, types;

	ContactDetailAdapter(ContactDetailActivity con, ArrayList num, ArrayList type) {
		super(con, R.layout.diallist_row, num);
		this.activity = con;
		this.numbers = num;
		this.types = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = activity.getLayoutInflater();
		// convertView is never reused, so every call builds a fresh row.
		View row1 = inflater.inflate(R.layout.diallist_row, parent, false);
		TextView phone_type_textview = (TextView) row1.findViewById(R.id.phone_type);
		TextView phone_sip_number = (TextView) row1.findViewById(R.id.phone_sip_number);
		String number = (String) numbers.get(position);
		final String type = (String) types.get(position);
		new StringBuilder(" type").append(type).append("number").append(number);
		phone_type_textview.setText(type);
		phone_sip_number.setText(number);
		return row1;
	}
}
