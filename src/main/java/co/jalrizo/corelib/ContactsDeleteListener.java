/*
 * Dialog button handler for deleting a contact, built with the context menu info of the
 * long-pressed row. On OK it finds the row's cursor through the target view's parent list. It then
 * deletes the contact URI through the content resolver and redraws the list's views.
 */
package co.jalrizo.corelib;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.AdapterView;
import android.widget.ListView;

final class ContactsDeleteListener implements DialogInterface.OnClickListener {
	
	private ContactsActivity activity;
	
	private AdapterView.AdapterContextMenuInfo mi;
	
	ContactsDeleteListener(ContactsActivity activity, AdapterView.AdapterContextMenuInfo mi) {
		this.activity = activity;
		this.mi = mi;
	}
	
	@Override
	public final void onClick(DialogInterface ddialog, int which) {
		String lookupKey;
		switch (which) {
			// OK deletes the contact whose lookup key is column 0 of that row's cursor.
			case DialogInterface.BUTTON_POSITIVE:
				// The cast requires targetView's parent to be the ListView; mi.position then picks
				// that row's cursor.
				ListView l = (ListView) mi.targetView.getParent();
				Cursor cur = (Cursor) l.getItemAtPosition(mi.position);
				lookupKey = cur.getString(0);
				Uri cRef = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, lookupKey);
				Context ctx = activity.getActivity();
				ContentResolver cresolver = ctx.getContentResolver();
				// No selection or arguments are passed, so the appended URI alone decides what is
				// deleted.
				cresolver.delete(cRef, null, null);
				activity.listView.invalidateViews();
				break;
			// Cancel dismisses the dialog; any other button does nothing.
			case DialogInterface.BUTTON_NEGATIVE:
				ddialog.dismiss();
				break;
			default:
				break;
		}
	}

}
