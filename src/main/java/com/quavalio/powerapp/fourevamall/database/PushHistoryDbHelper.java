/*
 * Creates the push history table and brings older files forward by adding the columns that later
 * versions need. The switch is keyed on the old version: from 1 it adds loadurl, check_yn and ctp,
 * and from 2 it adds only ctp. A fresh install gets all of these columns from onCreate.
 */
package com.quavalio.powerapp.fourevamall.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;

/**
 * Description :
 * Opens and upgrades the push history database.
 *
 */
class PushHistoryDbHelper extends SQLiteOpenHelper {
	final PushHistoryDao owner;

	public PushHistoryDbHelper(PushHistoryDao owner, Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.owner = owner;
	}

	/***
	 * creates a new database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		AppUtils.logMessage(LogLevel.DEBUG, "Upgrading from version onCreate");
		// check_yn defaults to 'N', so any insert that does not set it starts at 'N'.
		String sql = "create table pushhistory(" + "_id integer primary key autoincrement, "
				+ "title"+" text not null , "+"msg"+" text not null , "+"imgurl"+" text not null , "
				+"key"+" text not null , "
				+"loadurl"+" text , "
				+ "check_yn"+" text default 'N', " +"regdate"+" text not null , " +"ctp"+" text " +");";
				db.execSQL(sql);
	}

	/***
	 * DB upgrade
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppUtils.logMessage(LogLevel.DEBUG, "Upgrading from version " + oldVersion + " to " + newVersion);
		switch (oldVersion) {
			case 1:
				try {
					// Each step runs in one transaction so its added columns commit together. When
					// setTransactionSuccessful is not reached, for example after a logged
					// IllegalStateException, endTransaction rolls back.
					db.beginTransaction();

					db.execSQL("ALTER TABLE pushhistory ADD COLUMN loadurl text ");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN check_yn text default 'N'");
					db.execSQL("ALTER TABLE pushhistory ADD COLUMN ctp text ");

					db.setTransactionSuccessful();
				} catch (IllegalStateException e) {
					AppUtils.logMessage(LogLevel.DEBUG, e.getMessage());
				} finally {
					db.endTransaction();
				}
				// This break stops version 1 from falling into the version 2 step, which would add
				// ctp a second time.
				break;
			case 2:
				try {

					db.beginTransaction();

					db.execSQL("ALTER TABLE pushhistory ADD COLUMN ctp text ");

					db.setTransactionSuccessful();
				} catch (IllegalStateException e) {
					AppUtils.logMessage(LogLevel.DEBUG, e.getMessage());
				} finally {
					db.endTransaction();
				}
		}
	}
}
