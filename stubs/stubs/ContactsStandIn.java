package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;

import java.util.List;

/**
 * Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * doesn't have. It keeps contacts, their phone numbers, SIP addresses and photos in SQLite and
 * answers the queries, filters and deletes the app makes: contacts and their filter, one contact,
 * its photo, phone numbers, data rows and phone lookups.
 */
public class ContactsStandIn extends ContentProvider {

    private static final String PHOTO = "photo";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, starred INTEGER DEFAULT 0,"
                + " times_contacted INTEGER DEFAULT 0, contact_presence INTEGER, photo_id INTEGER, lookup TEXT,"
                + " has_phone_number INTEGER DEFAULT 0, photo BLOB)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT,"
                + " data2 INTEGER, data3 TEXT)");
        db.execSQL("CREATE VIEW phones AS SELECT data._id, contact_id, data1, data2, data3, display_name,"
                + " has_phone_number, data1 AS number, data2 AS type FROM data JOIN contacts ON contacts._id = contact_id"
                + " WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
        return true;
    }

    /** Adds a contact and returns its id. */
    public long addContact(String name, byte[] photo) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put(PHOTO, photo);
        long id = db.insert("contacts", null, values);
        values.clear();
        values.put("lookup", String.valueOf(id));
        db.update("contacts", values, "_id = ?", new String[] { String.valueOf(id) });
        return id;
    }

    public void addPhone(long contactId, String number, int type) {
        addData(contactId, Phone.CONTENT_ITEM_TYPE, number, type);
        ContentValues values = new ContentValues();
        values.put("has_phone_number", 1);
        db.update("contacts", values, "_id = ?", new String[] { String.valueOf(contactId) });
    }

    public void addSipAddress(long contactId, String address) {
        addData(contactId, SipAddress.CONTENT_ITEM_TYPE, address, SipAddress.TYPE_OTHER);
    }

    private void addData(long contactId, String mimetype, String value, int type) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("mimetype", mimetype);
        values.put("data1", value);
        values.put("data2", type);
        db.insert("data", null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (sortOrder != null) {
            // Names sort by NOCASE here, which folds only ASCII case, instead of the device's
            // locale-aware LOCALIZED order.
            sortOrder = sortOrder.replace("COLLATE LOCALIZED", "COLLATE NOCASE");
        }
        Cursor cursor;
        // The filter matches the text anywhere in display_name, while the device's filter matches
        // names by word prefix.
        if (path.get(0).equals("contacts") && path.size() == 3 && path.get(1).equals("filter")) {
            cursor = db.query("contacts", projection, and(selection, "display_name LIKE ?"),
                    append(selectionArgs, "%" + path.get(2) + "%"), null, null, sortOrder);
        } else if (path.get(0).equals("contacts") && path.size() == 3 && path.get(2).equals(PHOTO)) {
            cursor = db.rawQuery("SELECT photo AS data15 FROM contacts WHERE _id = ? AND photo NOTNULL",
                    new String[] { path.get(1) });
        } else if (path.get(0).equals("contacts")) {
            if (path.size() == 2) {
                selection = and(selection, "_id = ?");
                selectionArgs = append(selectionArgs, path.get(1));
            }
            cursor = db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
        } else if (path.get(0).equals("data") && path.size() == 2) {
            cursor = db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
        } else if (path.get(0).equals("data")) {
            cursor = db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
        } else if (path.get(0).equals("phone_lookup")) {
            cursor = db.rawQuery("SELECT contact_id AS _id, display_name, type, data3 AS label, number FROM phones"
                    + " WHERE number = ?", new String[] { path.get(1) });
        } else {
            return null;
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        if (!path.get(0).equals("contacts") || path.size() != 2) {
            return 0;
        }
        db.delete("data", "contact_id = ?", new String[] { path.get(1) });
        int deleted = db.delete("contacts", "_id = ?", new String[] { path.get(1) });
        getContext().getContentResolver().notifyChange(uri, null);
        return deleted;
    }

    private static String and(String selection, String clause) {
        return selection == null ? clause : "(" + selection + ") AND " + clause;
    }

    private static String[] append(String[] args, String arg) {
        String[] all = new String[args == null ? 1 : args.length + 1];
        if (args != null) {
            System.arraycopy(args, 0, all, 0, args.length);
        }
        all[all.length - 1] = arg;
        return all;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts and updates do nothing here, unlike the device's provider.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
