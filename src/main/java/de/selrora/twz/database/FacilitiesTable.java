/*
 * Defines the facilities table, where each row points to a proprietor and a customer by integer id
 * and carries a caption and an address. The two column lists differ only in the key name, _id
 * locally and "id" for the online list, and both follow the order of the create statement.
 * onCreate creates the table, and onUpgrade drops and recreates it empty.
 */
package de.selrora.twz.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Database method to hold the facilities.
 * 
 */
public class FacilitiesTable {
	public static final String TABLE_NAME = "facilities";

	public static final String	COLUMN_ID			= "_id";
	public static final String	COLUMN_PROPRIETOR_ID		= "proprietor_id";
	public static final String	COLUMN_CUSTOMER_ID		= "customer_id";
	
	public final static String	COLUMN_CAPTION			= "caption";
	public final static String	COLUMN_ADDRESS			= "address";
	public final static String	COLUMN_ZIP				= "zip";
	public final static String	COLUMN_CITY				= "city";
	
	
	/**
	 * Index i here and in ALL_COLUMNS_ONLINE names the same field; only index 0 differs in name.
	 */
	public static final String[] ALL_COLUMNS = new String[] { 
		COLUMN_ID, 		COLUMN_PROPRIETOR_ID, COLUMN_CUSTOMER_ID,
		COLUMN_CAPTION, COLUMN_ADDRESS, 
		COLUMN_ZIP,		COLUMN_CITY 
	};
	public static final String[] ALL_COLUMNS_ONLINE = new String[] { 
		"id", 		COLUMN_PROPRIETOR_ID, COLUMN_CUSTOMER_ID,
		COLUMN_CAPTION, COLUMN_ADDRESS, 
		COLUMN_ZIP,		COLUMN_CITY 
	};

	// Database creation SQL statement
	private static final String DATABASE_CREATE = "create table " + TABLE_NAME
			+ "(" + COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_PROPRIETOR_ID + " integer, "
			+ COLUMN_CUSTOMER_ID + " integer, "
			+ COLUMN_CAPTION + " text, "
			+ COLUMN_ADDRESS + " text, "
			+ COLUMN_ZIP + " text, "
			+ COLUMN_CITY + " text "
			+ ");";
	
	
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(FacilitiesTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// Every facility row is discarded before the table is rebuilt.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);
	}
}
