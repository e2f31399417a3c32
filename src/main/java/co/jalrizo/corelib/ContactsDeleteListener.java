package co.jalrizo.corelib;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Handles the delete-contact dialog for the row on which the context menu was opened.
 */
final class ContactsDeleteListener implements DialogInterface.OnClickListener {
	
	private ContactsActivity context;
	
	private AdapterView.AdapterContextMenuInfo mi;
	
	ContactsDeleteListener(ContactsActivity context, AdapterView.AdapterContextMenuInfo mi) {
		this.context = context;
		this.mi = mi;
	}
	
	@Override
	public final void onClick(DialogInterface ddialog, int which) {
		String lookupKey;
		switch (which) {
			// -1 is DialogInterface.BUTTON_POSITIVE. It deletes the contact whose lookup key is
			// column 0 of that row's cursor.
			case -1:
				ListView l = (ListView) mi.targetView.getParent();
				Cursor cur = (Cursor) l.getItemAtPosition(mi.position);
				lookupKey = cur.getString(0);
				Uri cRef = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, lookupKey);
				Context ctx = context.getActivity();
				ContentResolver cresolver = ctx.getContentResolver();
				cresolver.delete(cRef, null, null);
				// Redraws the list so the deleted row goes away.
				context.listView.invalidateViews();
				break;
			// -2 is BUTTON_NEGATIVE. Any other button does nothing.
			case -2:
				ddialog.dismiss();
				break;
			default:
				break;
		}
	}

}
