/*
 * Defines the proprietors table: each row links to a customer by integer id and stores name,
 * address and contact fields as text. ALL_COLUMNS and ALL_COLUMNS_ONLINE list the same nine
 * columns in the create statement's order, differing only in naming the key _id or "id". onCreate
 * creates the table, and onUpgrade drops it with all rows and recreates it empty.
 */
package de.selrora.twz.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Database method to hold the facility owners.
 * 
 */
public class ProprietorsTable {
	public static final String TABLE_NAME = "proprietors";

	public static final String	COLUMN_ID			= "_id";
	public static final String	COLUMN_CUSTOMER_ID	= "customer_id";
	public static final String	COLUMN_NAME			= "name";
	public static final String	COLUMN_ADDRESS		= "address";
	public static final String	COLUMN_ZIP			= "zip";
	public static final String	COLUMN_CITY			= "city";
	/**
	 * ap is plain text with no constraint, like the other contact fields.
	 */
	public static final String	COLUMN_AP			= "ap";
	public static final String	COLUMN_PHONE		= "phone";
	public static final String	COLUMN_EMAIL			= "email";
	
	public static final String[] ALL_COLUMNS = new String[] { 
			COLUMN_ID, 
			COLUMN_CUSTOMER_ID, 
			COLUMN_NAME, 
			COLUMN_ADDRESS, 
			COLUMN_ZIP, 
			COLUMN_CITY, 
			COLUMN_AP, 
			COLUMN_PHONE, 
			COLUMN_EMAIL
	};

	/**
	 * The same as ALL_COLUMNS except that the first entry is "id" rather than "_id".
	 */
	public static final String[] ALL_COLUMNS_ONLINE = new String[] { 
			"id", 
			COLUMN_CUSTOMER_ID, 
			COLUMN_NAME, 
			COLUMN_ADDRESS, 
			COLUMN_ZIP, 
			COLUMN_CITY, 
			COLUMN_AP, 
			COLUMN_PHONE, 
			COLUMN_EMAIL
	};
	
	// Database creation SQL statement
	private static final String DATABASE_CREATE = "create table " + TABLE_NAME
			+ "(" + COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_CUSTOMER_ID + " integer, "
			+ COLUMN_NAME + " text, "
			+ COLUMN_ADDRESS + " text, "
			+ COLUMN_ZIP + " text, "
			+ COLUMN_CITY + " text, "
			+ COLUMN_AP + " text, "
			+ COLUMN_PHONE + " text, "
			+ COLUMN_EMAIL + " text "
			+ ");";
	
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(ProprietorsTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// Removes all proprietor rows; the new table starts empty.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);
	}
}
