package co.jalrizo.corelib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The settings database: one table whose single row SettingsStore keeps.
 */
final class DBHelper extends SQLiteOpenHelper {

    DBHelper(Context context) {
        super(context, "settings.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Settings (id INTEGER PRIMARY KEY, SipColumn BLOB,"
                + " RecentsColumn BLOB, FavoritesColumn BLOB, PreferencesColumn BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
