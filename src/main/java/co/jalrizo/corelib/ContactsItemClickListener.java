/*
 * Opens the detail screen for a tapped contact. With an active profile and the shared click lock
 * free, it reads the contact's id and name from the clicked cursor row. It then collects phone
 * numbers with their labels, followed by SIP addresses labelled sipuri:. Both parallel lists go to
 * ContactDetailActivity through static fields and intent extras. Without an active profile, a
 * toast asks for a SIP account.
 */
package co.jalrizo.corelib;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;

final class ContactsItemClickListener implements AdapterView.OnItemClickListener {

	private ContactsActivity activity;

	ContactsItemClickListener(ContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
		final SharedSettings sett = SharedSettings.getInstance();
		if (sett.getActiveProfile() != null) {
			// clickLocked blocks repeat taps. ClickDebounceReset clears it after 3000 ms, so a contact
			// opens at most once per 3 seconds.
			if (!ContactsActivity.clickLocked) {
				ContactsActivity.clickLocked = true;
				activity.handler.postDelayed(new ClickDebounceReset(this), 3000);
				// Any exception inside drops the click with no message. clickLocked still clears after
				// the delay.
				try {
					ArrayList<String> numbers = new ArrayList<String>();
					ArrayList<String> types = new ArrayList<String>();
					Object tag = view.getTag();

					// Get the Cursor of data from the row the user clicked on.
					Cursor cursor = (Cursor) parent.getItemAtPosition(position);
					// Columns 0 and 1 of the list cursor are read as the contact id and display
					// name, so the list query's projection must keep that order.
					String contactId = cursor.getString(0);
					String name = cursor.getString(1);

					// HAS_PHONE_NUMBER is read as text and parsed; a non-numeric value throws, and
					// the catch drops the click.
					int hasPhone = Integer.parseInt(cursor.getString(cursor
						.getColumnIndex(Phone.HAS_PHONE_NUMBER)));
					// Only contacts flagged as having a phone number get the Phone query, but SIP
					// addresses are looked up for every contact.
					if (hasPhone > 0) {
						/*
						 * Query the Phone table for rows whose contact_id equals the
						 * selected contact and collect their numbers and type labels.
						 */
						Cursor phones = activity.getActivity().getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID
							+ " = ?", new String[] { contactId }, null);
						while (phones.moveToNext()) {
							// Get the phone number and its type.
							String number = phones.getString(phones.getColumnIndex(Phone.NUMBER));
							int type = phones.getInt(phones.getColumnIndex(Phone.TYPE));
							numbers.add(number);
							types.add(PhoneType.getLabel(type, activity.getActivity()));
						}
						phones.close();
					}
					// Data rows are filtered on both the contact id and the SIP address MIME type,
					// passed as bound parameters rather than joined into the string.
					String whereName = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE
							+ " = ?";
					String[] whereNameParams = new String[] { contactId, SipAddress.CONTENT_ITEM_TYPE };
					Cursor sipuri_cursor = activity.getActivity().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
						whereName, whereNameParams, null);
					while (sipuri_cursor.moveToNext()) {
						final String sipuri = sipuri_cursor.getString(sipuri_cursor.getColumnIndex(CommonDataKinds.SipAddress.SIP_ADDRESS));
						numbers.add(sipuri);
						// Phone numbers come first and SIP addresses after them. For example, two
						// phones and one SIP address give indices 0 and 1 with type labels and
						// index 2 labelled sipuri:.
						types.add("sipuri:");
					}
					sipuri_cursor.close();
					// Static fields share the lists with other screens, alongside the intent
					// extras.
					ContactsActivity.selectedNumbers = numbers;
					ContactsActivity.selectedTypes = types;
					final InputMethodManager imm = (InputMethodManager) activity.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (null != activity.searchView) { 
						imm.hideSoftInputFromWindow(activity.searchView.getWindowToken(), 0);
					}
					final Intent i = new Intent(activity.getActivity(), ContactDetailActivity.class);
					// The id is parsed to int here; a non-numeric id throws before the detail
					// screen starts.
					ContactDetailActivity.contactId = Integer.parseInt(contactId);
					ContactDetailActivity.contactName = name;
					i.putExtra("number", numbers);
					i.putExtra("type", types);
					i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					activity.startActivity(i);
					// The contact list is redrawn after the detail screen is launched.
					activity.listView.invalidateViews();
				} catch (Exception e) {
				}
			}
		} else {
			Toast msg = Toast.makeText(activity.getActivity(),
				"SIP Account required to make calls. Please ensure you have at least one active SIP account", Toast.LENGTH_LONG);
			msg.setGravity(Gravity.CENTER, 0, 0);
			msg.show();
		}
	}

}
