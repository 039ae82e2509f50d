/*
 * Looks up stored local push rows by push id. open() must run first so the table exists and the
 * database is set. findByPushId reads the first matching row into a LocalPushInfo through
 * LocalPushBuilder, and close() releases the database.
 */
package com.quavalio.powerapp.fourevamall.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Description : 로컬 푸쉬
 * Reads the local push table.
 *
 */
public class LocalPushDao
{
	private LocalPushDbHelper helper;
	private SQLiteDatabase database;

	private Context context;

	public LocalPushDao(Context context)
	{
		this.context = context;
	}

	public LocalPushInfo findByPushId(long pushRequestId) {
		// The id is concatenated into the where clause; when several rows match, only the first is
		// returned.
		Cursor cursor = database.query("localPushHistory",
						null, "pushId=" + pushRequestId, null, null, null, null);
							
		// No stored row gives null.
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
		} else {
			if (cursor != null) cursor.close();
			return null;
		}
			
		try {
			// Indexes follow the create order in the helper: 0 id, 1 pushId, 2 latitude, 3
			// longitude, 4 directUrl, 5 description, 6 imageUrl.
			return new LocalPushBuilder(cursor.getInt(1), cursor.getDouble(2), cursor.getDouble(3))
			.setId(cursor.getInt(0))
			.setDirectUrl(cursor.getString(4))
			.setDescription(cursor.getString(5))
			.setImageUrl(cursor.getString(6))
			.build();
		} finally {
			cursor.close();
		}
	}

	public LocalPushDao open()
	{
		helper = new LocalPushDbHelper(this, context, "localPushDB", null, 1);
		database = helper.getWritableDatabase();
		return this;
	}

	public void close()
	{
		database.close();
	}
}
