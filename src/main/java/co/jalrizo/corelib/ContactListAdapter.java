/*
 * Adapter for a contact's numbers, topped by a header row. Position 0 shows the active SIP
 * profile's account name and a registration-status icon taken from the shared settings. Every
 * other position shows the number and type found at that index in the two parallel lists. Entry 0
 * of those lists is therefore never displayed.
 */
package co.jalrizo.corelib;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

import java.util.ArrayList;

final class ContactListAdapter extends ArrayAdapter {

	private ContactListActivity activity;

	private ArrayList numbers, types;

	ContactListAdapter(ContactListActivity con, ArrayList num, ArrayList type) {
		super(con, R.layout.diallist_row, num);
		this.activity = con;
		this.numbers = num;
		this.types = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final LayoutInflater inflater = activity.getLayoutInflater();
		View r;
		// The header is built even when no profile is active; the name then stays as laid out and
		// no icon is set.
		if (position == 0) {
			r = inflater.inflate(R.layout.diallist_title, parent, false);
			TextView sp = (TextView) r.findViewById(R.id.sip_profile_name);
			final SharedSettings sett = SharedSettings.getInstance();
			// If several profiles are active, the last one in list order decides, because each
			// match overwrites the text and the icon.
			for (final Profile p : (ArrayList<Profile>) sett.getProfiles()) {
				if (p.active) {
					sp.setText(p.AccountName);
					// displayStates is looked up by ProfileId. A display state not matched below
					// leaves the layout's default image.
					final AccountInfo st = (AccountInfo) sett.displayStates.get(p.ProfileId);
					ImageView iv = (ImageView) r.findViewById(R.id.selector_image);
					if (st.displayState == RegistrationDisplayState.NETWORK_UNAVAILABLE) {
						iv.setImageResource(R.drawable.no_network40);
					} else if (st.displayState == RegistrationDisplayState.NOT_REGISTERED) {
						iv.setImageResource(R.drawable.not_registered40);
					} else if (st.displayState == RegistrationDisplayState.REGISTERING) {
						iv.setImageResource(R.drawable.registering40);
					} else if (st.displayState == RegistrationDisplayState.REGISTER_ERROR) {
						iv.setImageResource(R.drawable.register_error40);
					} else if (st.displayState == RegistrationDisplayState.REGISTERED) {
						iv.setImageResource(R.drawable.registered40);
					}
				}
			}
			// White text is applied after the loop, whether a profile matched or not.
			sp.setTextColor(Color.WHITE);
		} else {
			// Rows are inflated fresh each time, and index i of numbers and types fills row i.
			r = inflater.inflate(R.layout.diallist_row, parent, false);
			TextView phone_type_textview = (TextView) r.findViewById(R.id.phone_type);
			TextView phone_sip_number = (TextView) r.findViewById(R.id.phone_sip_number);
			String num = (String) numbers.get(position);
			final String type = (String) types.get(position);
			new StringBuilder(" type").append(type).append("number").append(num);
			phone_type_textview.setText(type);
			phone_sip_number.setText(num);
		}
		return r;
	}
}
