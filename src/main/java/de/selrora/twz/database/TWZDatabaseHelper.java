/*
 * Opens the app's SQLite file and builds every table through each table class's static onCreate
 * and onUpgrade. SQLiteOpenHelper calls onCreate once when the file has no schema yet, and calls
 * onUpgrade when the stored version is lower than DATABASE_VERSION. Each table's upgrade drops and
 * recreates it, so an upgrade wipes all data, and only the seeded assignment states return.
 */
package de.selrora.twz.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;

/**
 * Database helper class to create and hold all necessary tables of the TWZ-App-Database.
 * 
 */
public class TWZDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * SimpleDateFormat is not thread-safe, so threads must not use these shared instances at the
	 * same time. Text in this pattern sorts in time order.
	 */
	public static final SimpleDateFormat DB_DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat DATEFORMAT_DE = new SimpleDateFormat("dd.MM.yyyy");
	
	public static enum SORT_ORDER {ASC, DESC};
	
	private static final String DATABASE_NAME = "twz.db";
	/**
	 * Raising this value makes the next open call onUpgrade, which drops and rebuilds all eight
	 * tables.
	 */
	private static final int DATABASE_VERSION = 1;

	public TWZDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// None of the create statements declares a foreign key, so the order of these calls does
		// not affect creation.
		AssignmentsTable.onCreate(database);
		AssignmentStatesTable.onCreate(database);
		ProprietorsTable.onCreate(database);
		SamplesTable.onCreate(database);
		CustomersTable.onCreate(database);
		FacilitiesTable.onCreate(database);
		SamplersTable.onCreate(database);
		AppUserTable.onCreate(database);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			int oldVersion,
			int newVersion) {
		// The drops and rebuilds run one table at a time in the same order as onCreate.
		AssignmentsTable.onUpgrade(database, oldVersion, newVersion);
		AssignmentStatesTable.onUpgrade(database, oldVersion, newVersion);
		ProprietorsTable.onUpgrade(database, oldVersion, newVersion);
		SamplesTable.onUpgrade(database, oldVersion, newVersion);
		CustomersTable.onUpgrade(database, oldVersion, newVersion);
		FacilitiesTable.onUpgrade(database, oldVersion, newVersion);
		SamplersTable.onUpgrade(database, oldVersion, newVersion);
		AppUserTable.onUpgrade(database, oldVersion, newVersion);
	}
}
