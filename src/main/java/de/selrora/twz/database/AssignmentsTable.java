/*
 * Defines the assignment table, one row per assignment, linked by integer ids to a customer,
 * proprietor, sampler, facility and state. ALL_COLUMNS names the key _id, while ALL_COLUMNS_ONLINE
 * names it "id" and keeps every other entry and its position. onCreate runs the create statement,
 * and onUpgrade drops the table and rebuilds it empty.
 */
package de.selrora.twz.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Database method: Representaiton of the assignments of one customer.
 *
 */
public class AssignmentsTable {
	public static final String TABLE_NAME = "assignment";

	public static final String	COLUMN_ID					= "_id";
	public static final String	COLUMN_CUSTOMER_ID			= "customer_id";
	public static final String	COLUMN_PROPRIETOR_ID		= "proprietor_id";
	public static final String	COLUMN_SAMPLER_ID			= "sampler_id";
	public static final String	COLUMN_FACILITY_ID			= "facility_id";
	public static final String	COLUMN_STATE_ID				= "state_id";
	public static final String	COLUMN_CREATION_DATE		= "creation_date";
	public static final String	COLUMN_APPOINTMENT_DATE		= "appointment_date";
	public static final String	COLUMN_TERMINATION_DATE		= "termination_date";
	public static final String	COLUMN_NOTE					= "note";

	/**
	 * The order matches the create statement, so a query with this projection returns each column
	 * at the same index as a full select.
	 */
	public static final String[] ALL_COLUMNS = new String[] { 
		COLUMN_ID, 
		COLUMN_CUSTOMER_ID, 
		COLUMN_PROPRIETOR_ID, 
		COLUMN_SAMPLER_ID,
		COLUMN_FACILITY_ID,
		COLUMN_STATE_ID, 
		COLUMN_CREATION_DATE, 
		COLUMN_APPOINTMENT_DATE, 
		COLUMN_TERMINATION_DATE, 
		COLUMN_NOTE 
	};
	
	/**
	 * Differs from ALL_COLUMNS only in its first entry, "id" in place of "_id", so index i names
	 * the same field in both lists.
	 */
	public static final String[] ALL_COLUMNS_ONLINE = new String[] { 
		"id", 
		COLUMN_CUSTOMER_ID, 
		COLUMN_PROPRIETOR_ID, 
		COLUMN_SAMPLER_ID,
		COLUMN_FACILITY_ID,
		COLUMN_STATE_ID, 
		COLUMN_CREATION_DATE, 
		COLUMN_APPOINTMENT_DATE, 
		COLUMN_TERMINATION_DATE, 
		COLUMN_NOTE 
	};
	
	// Database creation SQL statement
	private static final String DATABASE_CREATE = "create table " + TABLE_NAME
			+ "(" + COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_CUSTOMER_ID + " integer, "
			+ COLUMN_PROPRIETOR_ID + " integer, "
			+ COLUMN_SAMPLER_ID + " integer, "
			+ COLUMN_FACILITY_ID + " integer, "
			+ COLUMN_STATE_ID + " integer, "
			+ COLUMN_CREATION_DATE + " datetime, "
			+ COLUMN_APPOINTMENT_DATE + " datetime, "
			+ COLUMN_TERMINATION_DATE + " datetime,"
			+ COLUMN_NOTE + " text"
			+ ");";
	
	/**
	 * The date columns are declared datetime, which SQLite gives NUMERIC affinity; a value in a
	 * non-numeric form such as DB_DATEFORMAT's stays stored as text.
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(AssignmentsTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// Every assignment row is lost here, and the table comes back with no rows.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);
	}
}
