/*
 * Looks up a dialled or calling number in the device contacts through PhoneLookup. It returns the
 * first matching contact's row id and display name as a PhoneNumberInfo, or null.
 */
package co.jalrizo.corelib;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

/**
 * Finds the contact that owns a caller's number.
 */
final class LookupContact {

    private LookupContact() {
    }

    /**
     * Returns the contact's name and row id (the call keeps it for the contact photo); null when
     * no contact has the number.
     */
    static PhoneNumberInfo lookupNumber(String rawNumber, String remoteUri) {
        // A null or empty number returns before any query runs.
        if (rawNumber == null || rawNumber.length() == 0) {
            return null;
        }
        Context context = SessionTalkApp.getAppContext();
        Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(rawNumber));
        // The projection order fixes the column indexes read below: _ID is 0 and DISPLAY_NAME is
        // 1.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME }, null, null, null);
        // The resolver can return a null cursor, for example when the provider is unavailable, and
        // that is treated as no match.
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first matching row is used; any further contacts with the same number are
            // ignored.
            if (!cursor.moveToFirst()) {
                return null;
            }
            PhoneNumberInfo info = new PhoneNumberInfo();
            info.contactId = String.valueOf(cursor.getLong(0));
            info.name = cursor.getString(1);
            return info;
        } finally {
            // The cursor is closed on every path, including the early null return and any
            // exception.
            cursor.close();
        }
    }
}
