/*
 * Defines the samplers table, one row per sampler with username, contact fields and an integer
 * customer id. ALL_COLUMNS and ALL_COLUMNS_ONLINE follow the create statement's column order and
 * differ only in naming the key _id or "id". onCreate creates the table, and onUpgrade drops and
 * recreates it without data.
 */
package de.selrora.twz.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Database method to hold the samplers and their contact data.
 * 
 */
public class SamplersTable {
	public static final String TABLE_NAME = "samplers";

	public static final String	COLUMN_ID			= "_id";
	public static final String	COLUMN_CUSTOMER_ID			= "customer_id";
	
	/**
	 * username is declared integer, so SQLite gives it INTEGER affinity: a value that reads as a
	 * whole number, such as "42", is stored as the number 42, and any other string stays text.
	 */
	public final static String	COLUMN_USERNAME			= "username";
	public final static String	COLUMN_EMAIL			= "email";
	public final static String	COLUMN_PHONE			= "phone";
	public final static String	COLUMN_FIRSTNAME			= "first_name";
	public final static String	COLUMN_LAST_NAME			= "last_name";
	
	
	public static final String[] ALL_COLUMNS = new String[] { 
		COLUMN_ID, COLUMN_USERNAME, COLUMN_EMAIL, COLUMN_PHONE,COLUMN_FIRSTNAME,COLUMN_LAST_NAME,COLUMN_CUSTOMER_ID
	};
	
	/**
	 * Only the first entry differs from ALL_COLUMNS.
	 */
	public static final String[] ALL_COLUMNS_ONLINE = new String[] { 
		"id" , COLUMN_USERNAME, COLUMN_EMAIL, COLUMN_PHONE,COLUMN_FIRSTNAME,COLUMN_LAST_NAME,COLUMN_CUSTOMER_ID
	};

	// Database creation SQL statement
	private static final String DATABASE_CREATE = "create table " + TABLE_NAME
			+ "(" + COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_USERNAME + " integer, "
			+ COLUMN_EMAIL + " text, "
			+ COLUMN_PHONE + " text, "
			+ COLUMN_FIRSTNAME + " text, "
			+ COLUMN_LAST_NAME + " text, "
			+ COLUMN_CUSTOMER_ID + " integer "
			+ ");";
	
	
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(SamplersTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// All sampler rows are lost, and the table comes back empty.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);
	}
}
