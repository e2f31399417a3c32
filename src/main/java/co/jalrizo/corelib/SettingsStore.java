/*
 * Keeps four serialized objects as blobs in the columns of a single SQLite row with the fixed id
 * 39574319: SIP profiles, recents, favorites and preferences. A database must be opened with
 * openWritableDatabase or openReadableDatabase before any other call. initRow builds the row when
 * needed, because every save only updates that row by id and every load reads the first row its
 * query returns. Values pass through Java object serialization in both directions, and most
 * failures are swallowed instead of thrown.
 */
package co.jalrizo.corelib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class SettingsStore
{
  private String tableName = "Settings";
  private String sipColumn = "SipColumn";
  private String recentsColumn = "RecentsColumn";
  private String favoritesColumn = "FavoritesColumn";
  private String preferencesColumn = "PreferencesColumn";
  private String idWhereClause = "id=";
  private DBHelper dbHelper;
  /**
   * Set by the open methods and used by every query, so calls made before opening fail on null.
   */
  private SQLiteDatabase db;
  
  public SettingsStore(Context context)
  {
    this.dbHelper = new DBHelper(context);
  }
  
  public final void openWritableDatabase()
  {
    this.db = this.dbHelper.getWritableDatabase();
  }
  
  public final void openReadableDatabase()
  {
    this.db = this.dbHelper.getReadableDatabase();
  }
  
  /**
   * Closes the helper, which closes any database it opened, while db keeps its old reference.
   */
  public final void close()
  {
    this.dbHelper.close();
  }
  
  private void clearTable()
  {
    this.db.delete(this.tableName, null, null);
  }
  
  /* Recreates the single settings row when it is missing or carries another id. */
  public final void initRow()
  {
    try
    {
      Cursor cursor = this.db.query(this.tableName, new String[] { "id" }, "id=rowId", null, null, null, null);
      boolean wrongId = false;
      if (cursor != null)
      {
        cursor.moveToFirst();
        // The row is rebuilt when the query returns zero rows, several rows, or one row whose id
        // is not the fixed value. For example, a count of 2 sets notOneRow and skips the id check.
        boolean notOneRow = true;
        if (cursor.getCount() == 1) {
          notOneRow = false;
        }
        if (cursor.getCount() == 1)
        {
          long id = cursor.getInt(0);
          wrongId = id != 39574319L;
        }
        cursor.close();
        if ((notOneRow == true) || (wrongId == true))
        {
          // Clearing first keeps the table to one row. Each column then gets a serialized empty
          // list, empty map or default preferences object.
          clearTable();
          ContentValues values = new ContentValues();
          ArrayList profiles = new ArrayList();
          HashMap favorites = new HashMap();
          ArrayList recents = new ArrayList();
          UserPrefsSettings preferences = new UserPrefsSettings();
          values.put("id", Long.valueOf(39574319L));
          values.put(this.sipColumn, serialize(profiles));
          values.put(this.recentsColumn, serialize(recents));
          values.put(this.favoritesColumn, serialize(favorites));
          values.put(this.preferencesColumn, serialize(preferences));
          this.db.insert(this.tableName, null, values);
        }
      }
    }
    catch (Exception e)
    {
      // On any failure the table is still reset to one row with the fixed id, but each column
      // holds the integer 0 instead of a serialized object.
      e.printStackTrace();
      clearTable();
      ContentValues values = new ContentValues();
      values.put("id", Long.valueOf(39574319L));
      values.put(this.sipColumn, Integer.valueOf(0));
      values.put(this.recentsColumn, Integer.valueOf(0));
      values.put(this.favoritesColumn, Integer.valueOf(0));
      values.put(this.preferencesColumn, Integer.valueOf(0));
      this.db.insert(this.tableName, null, values);
    }
  }
  
  public final void saveSip(Serializable value)
  {
    try
    {
      // The update is committed only when exactly one row changes. If the row is missing,
      // endTransaction in the finally block rolls the update back, and exceptions are swallowed.
      this.db.beginTransaction();
      ContentValues values = new ContentValues();
      values.put(this.sipColumn, serialize(value));
      if (this.db.update(this.tableName, values, this.idWhereClause + "39574319", null) == 1) {
        this.db.setTransactionSuccessful();
      }
      return;
    }
    catch (Exception e) {}finally
    {
      try
      {
        this.db.endTransaction();
      }
      catch (Exception e2) {}
    }
  }
  
  /**
   * Same commit rule as saveSip, and the returned value is -1 on every path, whether the update
   * succeeded or not.
   */
  public final long saveRecents(Serializable value)
  {
    try
    {
      this.db.beginTransaction();
      ContentValues values = new ContentValues();
      values.put(this.recentsColumn, serialize(value));
      if (this.db.update(this.tableName, values, this.idWhereClause + "39574319", null) == 1) {
        this.db.setTransactionSuccessful();
      }
      return -1L;
    }
    catch (Exception e) {}finally
    {
      try
      {
        this.db.endTransaction();
      }
      catch (Exception e2)
      {
        return -1L;
      }
    }
    return -1L;
  }
  
  /**
   * Same commit rule and -1 result as saveRecents, applied to the favorites column.
   */
  public final long saveFavorites(Serializable value)
  {
    try
    {
      this.db.beginTransaction();
      ContentValues values = new ContentValues();
      values.put(this.favoritesColumn, serialize(value));
      if (this.db.update(this.tableName, values, this.idWhereClause + "39574319", null) == 1) {
        this.db.setTransactionSuccessful();
      }
      return -1L;
    }
    catch (Exception e) {}finally
    {
      try
      {
        this.db.endTransaction();
      }
      catch (Exception e2)
      {
        return -1L;
      }
    }
    return -1L;
  }
  
  /**
   * Same commit rule and -1 result as saveRecents, applied to the preferences column.
   */
  public final long savePreferences(Serializable value)
  {
    try
    {
      this.db.beginTransaction();
      ContentValues values = new ContentValues();
      values.put(this.preferencesColumn, serialize(value));
      if (this.db.update(this.tableName, values, this.idWhereClause + "39574319", null) == 1) {
        this.db.setTransactionSuccessful();
      }
      return -1L;
    }
    catch (Exception e) {}finally
    {
      try
      {
        this.db.endTransaction();
      }
      catch (Exception e2)
      {
        return -1L;
      }
    }
    return -1L;
  }
  
  public final Object loadSip()
  {
    // Reads column 1, the blob, from the first row, and deserialize returns null for bytes it
    // cannot read.
    Cursor cursor = this.db.query(this.tableName, new String[] { "id", this.sipColumn }, "id=rowId", null, null, null, null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    byte[] blob = cursor.getBlob(1);
    cursor.close();
    return deserialize(blob);
  }
  
  public final Object loadRecents()
  {
    // Same steps as loadSip, applied to the recents column.
    Cursor cursor = this.db.query(this.tableName, new String[] { "id", this.recentsColumn }, "id=rowId", null, null, null, null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    byte[] blob = cursor.getBlob(1);
    cursor.close();
    return deserialize(blob);
  }
  
  public final Object loadFavorites()
  {
    // Same steps as loadSip, applied to the favorites column.
    Cursor cursor = this.db.query(this.tableName, new String[] { "id", this.favoritesColumn }, "id=rowId", null, null, null, null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    byte[] blob = cursor.getBlob(1);
    cursor.close();
    return deserialize(blob);
  }
  
  public final Object loadPreferences()
  {
    // Same steps as loadSip, applied to the preferences column.
    Cursor cursor = this.db.query(this.tableName, new String[] { "id", this.preferencesColumn }, "id=rowId", null, null, null, null);
    if (cursor != null) {
      cursor.moveToFirst();
    }
    byte[] blob = cursor.getBlob(1);
    cursor.close();
    return deserialize(blob);
  }
  
  /**
   * Writes the value into memory with an ObjectOutputStream, and an IOException gives null. The
   * finally block closes the stream before the bytes are taken, so buffered data is flushed into
   * them.
   */
  private static byte[] serialize(Serializable value)
  {
    ObjectOutputStream objectStream = null;
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    try
    {
      objectStream = new ObjectOutputStream(byteStream);
      objectStream.writeObject(value);
    }
    catch (IOException e)
    {
      return null;
    }
    finally
    {
      try
      {
        objectStream.close();
      }
      catch (IOException e2) {}
    }
    return byteStream.toByteArray();
  }
  
  /**
   * Reads one object back. Any exception, such as corrupt bytes or an unknown class, is printed
   * and null is returned.
   */
  private static Object deserialize(byte[] bytes)
  {
    ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
    ObjectInputStream objectStream = null;
    Object value = null;
    try
    {
      objectStream = new ObjectInputStream(byteStream);
      value = objectStream.readObject();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        objectStream.close();
      }
      catch (Throwable t) {}
    }
    return value;
  }
}
