/*
 * Defines the customers table: an integer key and five text fields for company, address, zip, city
 * and contact. ALL_COLUMNS names the key _id and ALL_COLUMNS_ONLINE names it "id", with the other
 * entries in the same order. onCreate creates the table, and onUpgrade drops and recreates it
 * without data.
 */
package de.selrora.twz.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Database method to hold the customers.
 * 
 */
public class CustomersTable {

	public static final String TABLE_NAME = "customers";
	
	public static final String	COLUMN_ID			= "_id";
	public static final String	COLUMN_COMPANY		= "company";
	public static final String	COLUMN_ADDRESS		= "address";
	/**
	 * zip is text, so a code with leading zeros such as "01234" keeps them.
	 */
	public static final String	COLUMN_ZIP			= "zip";
	public static final String	COLUMN_CITY			= "city";
	public static final String	COLUMN_CONTACT		= "contact";

	public static final String[] ALL_COLUMNS = new String[] { 
			COLUMN_ID, COLUMN_COMPANY, COLUMN_ADDRESS, COLUMN_ZIP, COLUMN_CITY, COLUMN_CONTACT 
	};

	public static final String[] ALL_COLUMNS_ONLINE = new String[] { 
			"id", COLUMN_COMPANY, COLUMN_ADDRESS, COLUMN_ZIP, COLUMN_CITY, COLUMN_CONTACT 
	};
	
	// Database creation SQL statement
	private static final String DATABASE_CREATE = "create table " + TABLE_NAME
			+ "(" + COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_COMPANY + " text, "
			+ COLUMN_ADDRESS + " text, "
			+ COLUMN_ZIP + " text, "
			+ COLUMN_CITY + " text, "
			+ COLUMN_CONTACT + " text "
			+ ");";
		
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(CustomersTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// Drops all customer rows, and onCreate then leaves the table empty.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);
	}
}
