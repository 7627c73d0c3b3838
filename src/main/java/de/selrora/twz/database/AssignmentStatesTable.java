/*
 * Defines a lookup table of assignment states and seeds it with four fixed rows, so other tables
 * can store a state as a plain integer id. onCreate builds and fills the table, and onUpgrade
 * drops and rebuilds it, which restores the four seeds and discards any other rows.
 */
package de.selrora.twz.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Database method to hold the states of a assignment, like scheduled, planed, finished, etc.
 * Holds the labels of this states.
 * 
 */
public class AssignmentStatesTable {
	public static final String TABLE_NAME = "assignment_states";

	public static final String	COLUMN_ID			= "_id";
	public static final String	COLUMN_LABEL			= "label";

	// Database creation SQL statement
	private static final String DATABASE_CREATE = "create table " + TABLE_NAME
			+ "(" + COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_LABEL + " text not null "
			+ ");";
	
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		
		// Ids are set explicitly rather than left to autoincrement, so each label gets the same
		// id, 1 to 4, on every fresh create.
		database.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_ID + ", " + COLUMN_LABEL + ") VALUES (1, 'Beauftragt')");
		database.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_ID + ", " + COLUMN_LABEL + ") VALUES (2, 'Termin vereinbart')");
		database.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_ID + ", " + COLUMN_LABEL + ") VALUES (3, 'Durchgefuehrt')");
		database.execSQL("INSERT INTO " + TABLE_NAME + " (" + COLUMN_ID + ", " + COLUMN_LABEL + ") VALUES (4, 'Abgeschlossen')");
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(AssignmentStatesTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// IF EXISTS lets this run even when the table was never created; the onCreate call then
		// brings back exactly the seeded rows.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);
	}
}
