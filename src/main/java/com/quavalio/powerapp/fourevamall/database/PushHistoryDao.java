/*
 * Stores received push messages in the pushhistory table and reads them back. open() must run
 * first: it builds the helper at version 3, which creates or upgrades the schema, and keeps the
 * writable database in a static field that every other method uses. New rows take check_yn 'N'
 * from the column default, and updateCheckYn changes it. queryPage returns five rows at a time,
 * newest first.
 */
package com.quavalio.powerapp.fourevamall.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Description :
 * Stores the received push messages.
 *
 */
public class PushHistoryDao {

	private PushHistoryDbHelper helper;
	/**
	 * Static, so all instances share the last opened database, and close() on any instance closes
	 * it for all of them.
	 */
	public static SQLiteDatabase database;

	private Context context;

	/***
	 * Create Constructor
	 */
	public PushHistoryDao(Context context) {
		this.context = context;
	}

	/***
	 * Insert the database.
	 */
	public long insertPush(String msg,String title,String imgUrl,String regDate,String pushKey,String loadUrl,String ctp) {
		ContentValues values = new ContentValues();

		values.put("msg", msg);
		values.put("title", title);
		values.put("imgurl", imgUrl);
		values.put("regdate", regDate);
		values.put("key", pushKey);
		values.put("loadurl", loadUrl);
		values.put("ctp", ctp);
		// Returns the new row id, or -1 on failure; title, msg, imgurl, key and regdate are
		// not-null columns.
		return database.insert("pushhistory", null, values);
	}

	/***
	 * Loads one page of five entries, newest first.
	 */
	public Cursor queryPage(String page) {
		String sql;
		Cursor cursor = null;

		if(page.equals(0)){
			sql = "select * from pushhistory order by _id desc limit 5 OFFSET 0";
			cursor = database.rawQuery(sql, null);
		}else {
			int currentPage  = Integer.parseInt(page);
			// The offset is the page times five, so page "2" skips the ten newest rows and returns
			// rows 11 to 15.
			int queryPos = currentPage * 5;
			sql = "select * from pushhistory order by _id desc limit 5 OFFSET " + queryPos;
			cursor = database.rawQuery(sql, null);

		}
		return cursor;

	}

	/***
	 * DB connection
	 */
	public PushHistoryDao open() {
		helper = new PushHistoryDbHelper(this, context, "pushhistory.db", null,
				3);
		database = helper.getWritableDatabase();
		return this;
	}

	/***
	 * DB delete
	 */
	public boolean deletePush(long rowId) {
		// True only when a row with that id existed and was removed.
		return database.delete("pushhistory", "_id =" + rowId, null) > 0;
	}

	/***
	 * Updates the read flag of an entry.
	 */
	public boolean updateCheckYn(long rowId, String checkYn) {
		ContentValues args = new ContentValues();
		args.put("check_yn", checkYn);
		return database.update("pushhistory", args, "_id =" + rowId, null) > 0;
	}

	/***
	 *  Connection termination
	 */
	public void close() {
		database.close();
		
	}
	
	/***
	 * All table selection
	 */
	public Cursor queryAll() {
		return database.query("pushhistory", null, null, null, null, null, null);		
	}


}
