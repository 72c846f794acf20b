/*
 * Opens the app's SQLite database and declares the table and column names that other helpers use
 * in their queries. onCreate builds a download table, a queue table with the same columns, and a
 * notification table. Every data column is TEXT, so counts, sizes and ids are stored as strings,
 * and isApkDownloaded compares the id against "0". onUpgrade does nothing, so raising VERSION
 * leaves existing tables unchanged.
 */
package com.zenrolin.webapp.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public static String DBNAME = "app" + ".dp"; // DB NAME
	/**
	 * SQLiteOpenHelper runs onCreate only when the database file does not yet exist, and calls
	 * onUpgrade when this number rises above the stored version.
	 */
	public static int VERSION = 1; // DB VERSION

	public static String DOWNLOAD_TABLE = "downloadFileDetails";
	public static String DOWNLOAD_QUE_TABLE = "quedownloadFileDetails";
	public static String NOTIFICATIONS_LIST_TABLE = "notificationlisttable";

	public static String _id = "_id";
	public static String FILE_DOWNLOAD_ID = "down_id";
	public static String FILE_NAME = "file_name";
	public static String FILE_ICON = "file_icon";
	public static String FILE_VERSION = "version";
	public static String FILE_SIZE = "size";
	public static String FILE_LOCATION = "file_location";
	public static String FILE_DOWNLODED_DATA = "data_downloaded";
	public static String FILE_TOTAL_DATA = "data_total";
	public static String FILE_DOWNLOAD_PERCENT = "percent";
	public static String FILE_DOWNLOAD_PROGRESS = "progress";
	/**
	 * A value of "0" here makes isApkDownloaded treat the row as not downloaded.
	 */
	public static String FILE_DOWNLOADMANAGER_ID = "d_id";
	public static String FILE_REMOVED_HISTORY = "isRemoved";
	public static String FILE_IS_IN_PAUSE = "is_in_pause";
	public static String FILE_LAST_MODIFICATION = "file_last_modification";
	public static String FILE_DOWNLOAD_SPEED = "FILE_DOWNLOAD_SPEED";
	public static String FILE_TO_DOWNLOAD = "FILE_TO_DOWNLOAD";
	
	public static String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
	public static String NOTIFICATION_IMAGE = "NOTIFICATION_IMAGE";
	
	public static String NOTIFICATION_CAT_ID = "NOTIFICATION_CAT_ID";

	/**
	 * A null CursorFactory makes queries return the default cursor type.
	 */
	public DBHelper(Context context) {
		super(context, DBNAME, null, VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" lets this statement run on a database that already holds the table
		// without failing.
		db.execSQL("CREATE TABLE if not exists "
				+ DOWNLOAD_TABLE
				+ " ( "
				+ _id
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ FILE_NAME + " TEXT, "

				+ FILE_ICON + " TEXT, " + FILE_VERSION + " TEXT, " + FILE_SIZE
				+ " TEXT, " + FILE_LOCATION + " TEXT, " + FILE_DOWNLOAD_ID
				+ " TEXT, " + FILE_DOWNLODED_DATA + " TEXT, "
				+ FILE_DOWNLOAD_PERCENT + " TEXT, " + FILE_DOWNLOAD_PROGRESS
				+ " TEXT, " + FILE_DOWNLOADMANAGER_ID + " TEXT, "
				+ FILE_IS_IN_PAUSE + " TEXT, " + FILE_TOTAL_DATA + " TEXT, "
				+ FILE_LAST_MODIFICATION + " TEXT, " + FILE_DOWNLOAD_SPEED
				+ " TEXT, " + FILE_TO_DOWNLOAD 	+ " TEXT, " + FILE_REMOVED_HISTORY + " TEXT" + ")");

		// Declares the same columns as DOWNLOAD_TABLE, in the same order.
		db.execSQL("CREATE TABLE if not exists "
				+ DOWNLOAD_QUE_TABLE
				+ " ( "
				+ _id
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ FILE_NAME + " TEXT, "

				+ FILE_ICON + " TEXT, " + FILE_VERSION + " TEXT, " + FILE_SIZE
				+ " TEXT, " + FILE_LOCATION + " TEXT, " + FILE_DOWNLOAD_ID
				+ " TEXT, " + FILE_DOWNLODED_DATA + " TEXT, "
				+ FILE_DOWNLOAD_PERCENT + " TEXT, " + FILE_DOWNLOAD_PROGRESS
				+ " TEXT, " + FILE_DOWNLOADMANAGER_ID + " TEXT, "
				+ FILE_IS_IN_PAUSE + " TEXT, " + FILE_TOTAL_DATA + " TEXT, "
				+ FILE_LAST_MODIFICATION + " TEXT, " + FILE_DOWNLOAD_SPEED
				+ " TEXT, " + FILE_TO_DOWNLOAD 	+ " TEXT, " + FILE_REMOVED_HISTORY + " TEXT" + ")");

		// Stores notification image, category id and message, all as TEXT.
		db.execSQL("CREATE TABLE if not exists "
				+ NOTIFICATIONS_LIST_TABLE
				+ " ( "
				+ _id
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ NOTIFICATION_IMAGE + " TEXT, " 
				+ NOTIFICATION_CAT_ID + " TEXT, " 
				+ NOTIFICATION_MESSAGE
				+ " TEXT" + ")");

		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
