/*
 * Handles taps on the contact number list. The header at position 0 closes this screen and opens
 * TopLevelAccounts with drop false and contactlaunch true. Other rows open the context menu while
 * any call exists. Otherwise the screen closes and a call is placed to the row's number, with no
 * contact name and with the static contactId and phoneType.
 */
package co.jalrizo.corelib;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

final class ContactListItemClickListener implements AdapterView.OnItemClickListener {

	private ContactListActivity activity;

	ContactListItemClickListener(ContactListActivity activity2) {
		activity = activity2;
	}

	@Override
	public void onItemClick(final AdapterView parent, final View v, final int pos, final long id) {
		if (pos == 0) {
			activity.finish();
			Intent i = new Intent(activity, TopLevelAccounts.class);
			i.putExtra("drop", false);
			i.putExtra("contactlaunch", true);
			activity.startActivity(i);
		} else {
			// check for any ongoing call - if so we are transferring
			if (activity.engine.getCallControl().getCallInfos().size() > 0) {
				activity.openContextMenu(v);
			} else {
				// The screen is finished even when the number turns out empty and no call follows.
				activity.finish();
				TextView phone_sip_number = (TextView) v.findViewById(R.id.phone_sip_number);
				TextView phone_type_textview = (TextView) v.findViewById(R.id.phone_type);
				String number = phone_sip_number.getText().toString();
				ContactListActivity.phoneType = phone_type_textview.getText().toString();
				if (phone_sip_number.getText().length() != 0) {
					MakeCall.placeCall(null, ContactListActivity.phoneType, ContactListActivity.contactId,
						number, activity, activity.engine);
				}
			}
		}
	}

}
