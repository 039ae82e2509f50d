/*
 * Wraps one SQLite table of delivery rows. open() must run first, because it builds the helper and
 * stores the writable database in a static field that the insert, update, query and delete methods
 * all read. Each row holds nine text columns that the helper's schema declares not null.
 */
package com.quavalio.powerapp.fourevamall.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Description :
 * Stores delivery entries.
 *
 */
public class DeliveryDao {

	private DeliveryDbHelper helper;
	/**
	 * Static, so every instance shares it and the instance that opened last sets it; calling
	 * another method before any open() meets a null field.
	 */
	public static SQLiteDatabase database;

	private Context context;

	public DeliveryDao(Context context) {
		this.context = context;
	}

	public long insertDelivery(String name,String number,String state, String title,
			String num, String date, final String deliSelf, final String deliComplete,final String orderManager) {
		ContentValues values = new ContentValues();

		values.put("name", name);
		values.put("number", number);
		values.put("state", state);
		values.put("title", title);
		values.put("num", num);
		values.put("date", date);
		values.put("deli_self", deliSelf);
		values.put("deli_complete",deliComplete);
		values.put("order_manager",orderManager);
		// Returns the new row id, or -1 when SQLite rejects the row, for example when an argument
		// is null and lands in a not-null column.
		return database.insert("deliverydb", null, values);
	}

	public Cursor updateState(String num, String state) {
		Cursor cursor = null;
		
		// The num argument is matched against _id, not against the num column.
		String sql = "update deliverydb set state=? where _id=?";
				cursor = database.rawQuery(sql, new String[]{String.valueOf(state), String.valueOf(num)});
				cursor.moveToFirst();

		return cursor;

	}

	public DeliveryDao open() {
		// Version 4: opening an existing file with an older version makes the helper drop and
		// recreate the table.
		helper = new DeliveryDbHelper(this, context, "deliverydb.db", null,
				4);
		database = helper.getWritableDatabase();
		return this;
	}

	public void deleteAll() {
		database.execSQL("DELETE FROM deliverydb ");

	}
		
	public Cursor queryAll() {
		return database.query("deliverydb", null, null, null, null, null,
				null, null);
		
	}


}
