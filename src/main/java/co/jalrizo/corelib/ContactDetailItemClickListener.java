/*
 * Handles a tap on a number in the contact detail list. While any call exists, it opens the row's
 * context menu instead of dialling. Otherwise it reads the number and type back from the row's
 * text views. It stores the type in the static phoneType and places a call using the stored
 * contact name and id.
 */
package co.jalrizo.corelib;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jaldator.nagtelapp.R;

final class ContactDetailItemClickListener implements AdapterView.OnItemClickListener {
	private ContactDetailActivity activity;

	ContactDetailItemClickListener(ContactDetailActivity act) {
		activity = act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// check for any ongoing call - if so we are transferring
		if (activity.engine.getCallControl().getCallInfos().size() > 0) {
			activity.openContextMenu(view);
		} else {
			TextView phone_sip_number = (TextView) view.findViewById(R.id.phone_sip_number);
			TextView phone_type_textview = (TextView) view.findViewById(R.id.phone_type);
			String number = phone_sip_number.getText().toString();
			ContactDetailActivity.phoneType = phone_type_textview.getText().toString();
			// A row with an empty number places no call.
			if (phone_sip_number.getText().length() != 0) {
				MakeCall.placeCall(ContactDetailActivity.contactName, ContactDetailActivity.phoneType,
						ContactDetailActivity.contactId, number, activity, activity.engine);
			}
		}
	}

}
