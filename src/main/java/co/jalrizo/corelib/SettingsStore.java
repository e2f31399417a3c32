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

/**
 * Keeps one fixed row (id 39574319) in the table. Every save updates that row and every load reads
 * it. openWritableDatabase or openReadableDatabase must run before any other call, because db
 * stays null until then.
 */
public final class SettingsStore
{
  private String tableName = "Settings";
  private String sipColumn = "SipColumn";
  private String recentsColumn = "RecentsColumn";
  private String favoritesColumn = "FavoritesColumn";
  private String preferencesColumn = "PreferencesColumn";
  private String idWhereClause = "id=";
  private DBHelper dbHelper;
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
      // Compares the id column with SQLite's built-in rowid, so only a row whose id equals its
      // rowid counts.
      Cursor localCursor = this.db.query(this.tableName, new String[] { "id" }, "id=rowId", null, null, null, null);
      boolean bool1 = false;
      if (localCursor != null)
      {
        localCursor.moveToFirst();
        // True when the query returns no rows or several, either of which forces a rebuild.
        boolean bool2 = true;
        if (localCursor.getCount() == 1) {
          bool2 = false;
        }
        if (localCursor.getCount() == 1)
        {
          long l = localCursor.getInt(0);
          bool1 = l != 39574319L;
        }
        localCursor.close();
        if ((bool2 == true) || (bool1 == true))
        {
          clearTable();
          ContentValues localContentValues = new ContentValues();
          ArrayList localArrayList1 = new ArrayList();
          HashMap localMap = new HashMap();
          ArrayList localArrayList2 = new ArrayList();
          UserPrefsSettings localUserPrefsSettings = new UserPrefsSettings();
          localContentValues.put("id", Long.valueOf(39574319L));
          localContentValues.put(this.sipColumn, serialize(localArrayList1));
          localContentValues.put(this.recentsColumn, serialize(localArrayList2));
          localContentValues.put(this.favoritesColumn, serialize(localMap));
          localContentValues.put(this.preferencesColumn, serialize(localUserPrefsSettings));
          this.db.insert(this.tableName, null, localContentValues);
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      clearTable();
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("id", Long.valueOf(39574319L));
      localContentValues.put(this.sipColumn, Integer.valueOf(0));
      localContentValues.put(this.recentsColumn, Integer.valueOf(0));
      localContentValues.put(this.favoritesColumn, Integer.valueOf(0));
      localContentValues.put(this.preferencesColumn, Integer.valueOf(0));
      this.db.insert(this.tableName, null, localContentValues);
    }
  }
  
  /**
   * Writes in a transaction that commits only when exactly one row changed. When no row matches,
   * nothing commits and failures are silently ignored. Needs a writable database.
   */
  public final void saveSip(Serializable paramSerializable)
  {
    try
    {
      this.db.beginTransaction();
      ContentValues localContentValues = new ContentValues();
      localContentValues.put(this.sipColumn, serialize(paramSerializable));
      if (this.db.update(this.tableName, localContentValues, this.idWhereClause + "39574319", null) == 1) {
        this.db.setTransactionSuccessful();
      }
      return;
    }
    catch (Exception localException1) {}finally
    {
      try
      {
        this.db.endTransaction();
      }
      catch (Exception localException2) {}
    }
  }
  
  /**
   * Returns -1 on every path, so the result says nothing about success. Commits only when the
   * update touched exactly one row.
   */
  public final long saveRecents(Serializable paramSerializable)
  {
    try
    {
      this.db.beginTransaction();
      ContentValues localContentValues = new ContentValues();
      localContentValues.put(this.recentsColumn, serialize(paramSerializable));
      if (this.db.update(this.tableName, localContentValues, this.idWhereClause + "39574319", null) == 1) {
        this.db.setTransactionSuccessful();
      }
      return -1L;
    }
    catch (Exception localException1) {}finally
    {
      try
      {
        this.db.endTransaction();
      }
      catch (Exception localException2)
      {
        return -1L;
      }
    }
    return -1L;
  }
  
  /**
   * Same rules as saveRecents: one matching row to commit, -1 always returned.
   */
  public final long saveFavorites(Serializable paramSerializable)
  {
    try
    {
      this.db.beginTransaction();
      ContentValues localContentValues = new ContentValues();
      localContentValues.put(this.favoritesColumn, serialize(paramSerializable));
      if (this.db.update(this.tableName, localContentValues, this.idWhereClause + "39574319", null) == 1) {
        this.db.setTransactionSuccessful();
      }
      return -1L;
    }
    catch (Exception localException1) {}finally
    {
      try
      {
        this.db.endTransaction();
      }
      catch (Exception localException2)
      {
        return -1L;
      }
    }
    return -1L;
  }
  
  /**
   * Same rules as saveRecents: one matching row to commit, -1 always returned.
   */
  public final long savePreferences(Serializable paramSerializable)
  {
    try
    {
      this.db.beginTransaction();
      ContentValues localContentValues = new ContentValues();
      localContentValues.put(this.preferencesColumn, serialize(paramSerializable));
      if (this.db.update(this.tableName, localContentValues, this.idWhereClause + "39574319", null) == 1) {
        this.db.setTransactionSuccessful();
      }
      return -1L;
    }
    catch (Exception localException1) {}finally
    {
      try
      {
        this.db.endTransaction();
      }
      catch (Exception localException2)
      {
        return -1L;
      }
    }
    return -1L;
  }
  
  /**
   * Requires the row from initRow. On an empty table moveToFirst fails and getBlob throws. Column
   * 1 is the blob, because column 0 is id.
   */
  public final Object loadSip()
  {
    Cursor localCursor = this.db.query(this.tableName, new String[] { "id", this.sipColumn }, "id=rowId", null, null, null, null);
    if (localCursor != null) {
      localCursor.moveToFirst();
    }
    byte[] arrayOfByte = localCursor.getBlob(1);
    localCursor.close();
    return deserialize(arrayOfByte);
  }
  
  public final Object loadRecents()
  {
    Cursor localCursor = this.db.query(this.tableName, new String[] { "id", this.recentsColumn }, "id=rowId", null, null, null, null);
    if (localCursor != null) {
      localCursor.moveToFirst();
    }
    byte[] arrayOfByte = localCursor.getBlob(1);
    localCursor.close();
    return deserialize(arrayOfByte);
  }
  
  public final Object loadFavorites()
  {
    Cursor localCursor = this.db.query(this.tableName, new String[] { "id", this.favoritesColumn }, "id=rowId", null, null, null, null);
    if (localCursor != null) {
      localCursor.moveToFirst();
    }
    byte[] arrayOfByte = localCursor.getBlob(1);
    localCursor.close();
    return deserialize(arrayOfByte);
  }
  
  public final Object loadPreferences()
  {
    Cursor localCursor = this.db.query(this.tableName, new String[] { "id", this.preferencesColumn }, "id=rowId", null, null, null, null);
    if (localCursor != null) {
      localCursor.moveToFirst();
    }
    byte[] arrayOfByte = localCursor.getBlob(1);
    localCursor.close();
    return deserialize(arrayOfByte);
  }
  
  /**
   * Returns null if Java serialization fails, so a failing save stores NULL in the column.
   */
  private static byte[] serialize(Serializable paramObject)
  {
    ObjectOutputStream localObjectOutputStream = null;
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    try
    {
      localObjectOutputStream = new ObjectOutputStream(localByteArrayOutputStream);
      localObjectOutputStream.writeObject(paramObject);
    }
    catch (IOException localIOException1)
    {
      return null;
    }
    finally
    {
      try
      {
        localObjectOutputStream.close();
      }
      catch (IOException localIOException2) {}
    }
    return localByteArrayOutputStream.toByteArray();
  }
  
  /**
   * Returns null and prints the stack trace when the bytes cannot be read back as an object.
   */
  private static Object deserialize(byte[] paramArrayOfByte)
  {
    ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(paramArrayOfByte);
    ObjectInputStream localObjectInputStream = null;
    Object localObject = null;
    try
    {
      localObjectInputStream = new ObjectInputStream(localByteArrayInputStream);
      localObject = localObjectInputStream.readObject();
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
    }
    finally
    {
      try
      {
        localObjectInputStream.close();
      }
      catch (Throwable localThrowable) {}
    }
    return localObject;
  }
}
