/*
 * Single SQLiteOpenHelper for the download table. Creation runs the table and index statements in
 * one transaction, so a failed statement leaves neither behind. An upgrade drops tb_point_download
 * and recreates it, discarding stored download rows.
 */
package com.ralvebex.downframework.data.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvebex.downframework.constants.DBConstant;

public class CommonDBHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	private static CommonDBHelper commonDBHelper;

	private CommonDBHelper(Context context) {
		super(context, "db_point_download", null, DATABASE_VERSION);
	}

	/**
	 * Lazy singleton without locking; the Context from the first call is the one kept.
	 */
	public static CommonDBHelper getInstance(Context context) {
		if (commonDBHelper == null) {
			commonDBHelper = new CommonDBHelper(context);
		}

		return commonDBHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		try {
			db.beginTransaction();
			db.execSQL(DBConstant.CREATETABLE_JOKE_DOWNLOAD.toString());
			db.execSQL(DBConstant.CREATEINDEX_JOKE_DOWNLOAD.toString());

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists tb_point_download");
		onCreate(db);
	}

	@Override
	public synchronized void close() {
		super.close();
	}

}
