/*
 * Creates the localPushHistory table on the first open of the version 1 database. onUpgrade is
 * empty, so raising the version keeps the existing schema and rows unchanged.
 */
package com.quavalio.powerapp.fourevamall.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Description : 로컬 푸쉬
 * Opens the local push database.
 *
 */
class LocalPushDbHelper extends SQLiteOpenHelper
{
	final LocalPushDao owner;
	
	public LocalPushDbHelper(LocalPushDao owner, Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.owner = owner;
	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Only directUrl, description and imageUrl accept null; inserts must give pushId and both
		// coordinates.
		String sql = "create table localPushHistory("
					+ "id integer primary key autoincrement, "
					+ " pushId"+" integer not null, "
					+ " latitude"+" double not null , "
					+ " longitude"+" double not null , "
					+ " directUrl"+" text null , "
					+ " description"+" text null , "
					+ " imageUrl"+" text null "
					+ ");";
		db.execSQL(sql);		
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
