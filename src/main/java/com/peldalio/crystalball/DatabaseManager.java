/*
 * Stores the answer texts in one SQLite table and gives the activities insert, update, delete,
 * count and query helpers over it. Each row has an autoincrement _id, the answer text and an
 * editable flag: 0 marks seeded stock answers and 1 marks user answers, and the filtered queries
 * use this flag to pick a set. open must be called first, because it creates the helper and the
 * writable database that the other methods use; close releases the helper.
 */
package com.peldalio.crystalball;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
	private static final String TAG = "MYTAG";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_ANSWER = "answer";
	private static final String DATABASE_TABLE = "answers";
	/**
	 * Raising this number makes onUpgrade drop and recreate the table, which discards every stored
	 * answer.
	 */
	private static final int DATABASE_VERSION = 3; 
	private static final String DATABASE_NAME = "answers.db";
	private static final String DATABASE_CREATE =
        "create table " + DATABASE_TABLE + " (_id integer primary key autoincrement,"
       + "answer text not null,editable integer not null);";

	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
 		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;
	public DatabaseManager(Context ctx) {
		this.mCtx = ctx;	
	}
	// Open the database connection.
	public DatabaseManager open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx, DATABASE_NAME, null, DATABASE_VERSION);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	// Close the database connection.
	public void close() {
		mDbHelper.close();
	}
	// Insert a new answer into the database.
	public long addAnswer(String answer, Integer editable) {
		if(editable == null) editable = 0;
		ContentValues args = new ContentValues();
		args.put(KEY_ANSWER, answer);
		args.put("editable", editable);
		return mDb.insertOrThrow(DATABASE_TABLE, null, args);
	}

	/**
	 * Returns true whenever the update does not throw, including when no row has that id.
	 */
	public boolean updateAnswer(String answer, int id){
		boolean updated = false;
		try {
		      ContentValues args = new ContentValues();
		      args.put(KEY_ANSWER, answer);
		      mDb.update(DATABASE_TABLE, args, "_id = "+id, null);
		      Log.d(TAG, "Answer " + answer + " (ID: " + id + ") Updated" );
		      updated = true;
		} catch(Exception e) {
			Log.d(TAG, e.getMessage() );
		}
		return updated;

	}
	
	public long getTotAnswers() {

		long numRows = DatabaseUtils.longForQuery(mDb, "SELECT COUNT(_id) FROM " + DATABASE_TABLE, null);
		return numRows;
	}
	
	/**
	 * Removes every row but keeps the table, unlike dropTable.
	 */
	public void deleteAnswers() {
		try {
			 String sql = "DELETE FROM " + DATABASE_TABLE;
		     mDb.execSQL(sql);
		     Log.d(TAG, "Table '" + DATABASE_TABLE + "' emptied" );

		} catch(Exception e) {
			Log.d(TAG, e.getMessage() );
		}
	}
	
	// Deletes a particular answer
	public int deleteAnswer (long rowId) {
		int affected = 0;
		try {
			affected = mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null);
		} catch(Exception e) {
			Log.d(TAG, e.getMessage() );
		}
		return affected;
  };		

  public void dropTable() {
      String sql = "DROP TABLE " + DATABASE_TABLE;
      mDb.execSQL(sql);
      Log.d(TAG, "Table '" + DATABASE_TABLE + "' dropped" );
      return;
  }

  public Cursor fetchAllAnswers() {
    String[] FROM = new String[]{ KEY_ROWID, KEY_ANSWER, "editable" };
    return mDb.query( DATABASE_TABLE, FROM, null, null, null, null, null );
  }

  /**
   * "all" and any unrecognised value add no filter, "default" keeps stock rows and "custom" keeps
   * user rows; a null value throws NullPointerException from equals. ORDER BY RANDOM() LIMIT 1
   * yields at most one random row, and the cursor is left on that row or is empty.
   */
  public Cursor fetchRandomAnswer(String customAnswers) {
  	String whereSQL = "";
  	if(customAnswers.equals("all")) {
  		whereSQL = "";
  	} else if(customAnswers.equals("default")) {
  		whereSQL = " WHERE editable = 0";
  	} else if(customAnswers.equals("custom")) {
  		whereSQL = " WHERE editable = 1";
  	}
  	
  	Log.d(TAG, "[fetchRandomAnswer] preferences String="+customAnswers+" | "+whereSQL);
    String sql ="SELECT " + KEY_ROWID + ", " + KEY_ANSWER + " FROM " + DATABASE_TABLE + whereSQL + " ORDER BY RANDOM() LIMIT 1";
    Cursor cRow = mDb.rawQuery( sql, null );
    if(cRow != null && cRow.moveToFirst()==false) {
      Log.d(TAG, "NO RESULT FOUND");
    }
    return cRow;
  }  

  public Cursor fetchAnswerById(long rowId) throws SQLException {
  	String sql ="SELECT " + KEY_ROWID + ", " + KEY_ANSWER + " FROM " + DATABASE_TABLE + " WHERE " + KEY_ROWID + " = " + rowId;
  	Cursor cRow = mDb.rawQuery( sql, null );
    if(cRow != null) {
      cRow.moveToFirst();
    }
    return cRow;
  }  

  // Return a Cursor positioned at the note that matches the given rowId
  public Cursor fetchNote(long rowId) throws SQLException {
    Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] {
    		KEY_ROWID, KEY_ANSWER }, KEY_ROWID + "=" + rowId, null,
    		null, null, null, null);
    if (mCursor != null) {
    	mCursor.moveToFirst();
    }
    return mCursor;
  }

  /**
   * Casts the COUNT to int; populateDB seeds the table only when this returns 0.
   */
  public int getNumRows() throws SQLException {
	  
  	long numRows = DatabaseUtils.longForQuery(mDb, "SELECT COUNT(_id) FROM " + DATABASE_TABLE, null);  
    return (int)numRows;
  }

  /**
   * Lists only user answers, newest first, because an autoincrement _id grows with each insert.
   */
  public Cursor fetchAnswersList() {
      String sql = "SELECT " + KEY_ROWID + ", " + KEY_ANSWER + " FROM " + DATABASE_TABLE + " WHERE editable = '1' ORDER BY _id DESC";
      Cursor cRow = mDb.rawQuery( sql, null);
      return cRow;
  }
  
  /**
   * Counts the same user rows that fetchAnswersList returns.
   */
  public int getNumRowsList() throws SQLException {
  	long numRows = DatabaseUtils.longForQuery(mDb, "SELECT COUNT(_id) FROM " + DATABASE_TABLE + " WHERE editable = '1'", null);
    return (int)numRows;
  }
  
  /**
   * Each inner list holds only that row's _id as a string; the cursor is closed before the list is
   * returned.
   */
  public List<List<String>> selectAll() {
      List<List<String>> list = new ArrayList<List<String>>();
      Cursor cursor = mDb.query(DATABASE_TABLE, new String[] { "_id", KEY_ANSWER },
              null, null, null, null, null);
      if (cursor.moveToFirst()) {
          do {
              List<String> temp = new ArrayList<String>();         
              temp.add(cursor.getString(0));

              list.add(temp);
          } while (cursor.moveToNext());
      }
      if (cursor != null && !cursor.isClosed()) {
          cursor.close();
      }                
      return list;
  }
  
}
