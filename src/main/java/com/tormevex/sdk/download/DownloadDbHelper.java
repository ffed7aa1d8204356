package com.tormevex.sdk.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDbHelper extends SQLiteOpenHelper{
	
	private static String DB_NAME = "download";

	public DownloadDbHelper(Context context) {
		// Schema version 4. Raising it runs onUpgrade, which drops both tables, so all saved
		// resume state is lost.
		super(context, DB_NAME, null,  4);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS downloadfile (id integer primary key autoincrement, downpath varchar(100), threadcount INTEGER, length INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS downloadthread (id integer primary key autoincrement, downpath varchar(100), threadid INTEGER, startPos INTEGER, length INTEGER, downlength INTEGER)");
	}


	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade keeps no data: both tables are dropped and recreated empty.
		db.execSQL("DROP TABLE IF EXISTS downloadfile");
		db.execSQL("DROP TABLE IF EXISTS downloadthread");
		onCreate(db);
	}

}
