/*
 * Creates the delivery table on first open. Whenever the stored version is older than the one
 * passed in, it discards the table and builds it again, so an upgrade loses every stored delivery.
 */
package com.quavalio.powerapp.fourevamall.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Description :
 * Opens the delivery database and recreates it on upgrade.
 *
 */
class DeliveryDbHelper extends SQLiteOpenHelper {
	final DeliveryDao owner;
	
	public DeliveryDbHelper(DeliveryDao owner, Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.owner = owner;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id autoincrements, and every other column is text not null, so inserts must supply all
		// nine.
		String sql = "create table deliverydb(" + "_id integer primary key autoincrement, "
				+ "name"+" text not null , "+"number"+" text not null , "
				+ "state"+" text not null , "+"title"+" text not null , "+"num"+" text not null , "
				+ "date"+" text not null , "+"deli_self"+" text not null , "+"deli_complete"+" text not null , "
				+ "order_manager"+" text not null "
				+");";
				db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops first because onCreate issues a plain create table, which would fail if the table
		// still existed.
		db.execSQL("DROP TABLE IF EXISTS deliverydb");
		this.onCreate(db);
	}
}
