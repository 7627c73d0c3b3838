/*
 * Defines the samples table, one row per sample taken for an assignment, plus SampleData, a
 * serializable holder for one sample that turns itself into ContentValues. SampleData holds eight
 * of the ten columns: it sets neither _id nor date, so an insert from it leaves date null unless
 * the caller adds a value to the ContentValues. onCreate creates the table, and onUpgrade drops it
 * with all its rows and recreates it empty.
 */
package de.selrora.twz.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.Serializable;

/**
 * Database method to hold the samples taken for an assignment.
 * 
 */
public class SamplesTable {
	public static final String TABLE_NAME = "samples";

	public static final String	COLUMN_ID			= "_id";
	public static final String	COLUMN_SAMPLER_ID			= "sampler_id";
	public static final String	COLUMN_ASSIGNMENT_ID		= "assignment_id";

	/**
	 * barcode is text, so a digit-only code such as "00123" comes back as it was scanned.
	 */
	public final static String	COLUMN_BARCODE				= "barcode";
	public final static String	COLUMN_DESCRIPTION			= "description";
	public final static String	COLUMN_LOCATION				= "location";
	public final static String	COLUMN_DESINFECTANT			= "desinfectant";
	/**
	 * Both temperature columns are text, so a value is kept exactly as entered, for example "21,5"
	 * with its comma.
	 */
	public final static String	COLUMN_TEMPERATURE			= "temperature";
	public final static String	COLUMN_TEMPERATURE_MAX		= "temperature_max";
	/**
	 * Declared as date, which SQLite gives NUMERIC affinity; a formatted date string that is not a
	 * number stays stored as text.
	 */
	public final static String	COLUMN_DATE					= "date";
	
	
	/**
	 * Follows the create statement's order, with date placed before the two temperature columns.
	 */
	public static final String[] ALL_COLUMNS = new String[] { 
		COLUMN_ID, COLUMN_SAMPLER_ID, COLUMN_ASSIGNMENT_ID,
		COLUMN_BARCODE, COLUMN_DESCRIPTION, 
		COLUMN_LOCATION, COLUMN_DESINFECTANT,
		COLUMN_DATE, COLUMN_TEMPERATURE, COLUMN_TEMPERATURE_MAX
	};

	// Database creation SQL statement
	private static final String DATABASE_CREATE = "create table " + TABLE_NAME
			+ "(" + COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_SAMPLER_ID + " integer, "
			+ COLUMN_ASSIGNMENT_ID + " integer, "
			+ COLUMN_BARCODE + " text, "
			+ COLUMN_DESCRIPTION + " text, "
			+ COLUMN_LOCATION + " text, "
			+ COLUMN_DESINFECTANT + " text, "
			+ COLUMN_DATE + " date, "
			+ COLUMN_TEMPERATURE + " text, "
			+ COLUMN_TEMPERATURE_MAX + " text "
			+ ");";
	
	
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(SamplesTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// Drops every stored sample before recreating the table.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);
	}
	
    /**
     * Inner class to hold the data of one sample
     */
	public static final class SampleData implements Serializable {
		/**
		 * A fixed serialVersionUID lets instances serialized before a compatible change to this
		 * class still deserialize.
		 */
		private static final long serialVersionUID = -8942179667734174641L;
		private long assignment_id;
		private String location;
		private String description;
		private String desinfectant;
		private String temperature;
		private String temperature_max;
		private String barcode;
		/**
		 * Kept as a String though the column is declared integer; INTEGER affinity stores a
		 * numeric string such as "7" as the number 7.
		 */
		private String sampler_id;

		/**
		 * The parameter order differs from the field order. Every parameter after the first is a
		 * String, so swapped arguments compile without error and end up in the wrong columns.
		 */
		public SampleData(
				long		assignment_id,
				String		sampler_id,
				String location,
				String description,
				String desinfectant,
				String temperature,
				String temperature_max,
				String barcode	) {
			
			this.assignment_id = assignment_id;
			
			this.location = location;
			this.description = description;
			this.desinfectant = desinfectant;
			this.temperature = temperature;
			this.temperature_max = temperature_max;
			this.barcode = barcode;
			this.sampler_id	= sampler_id;
		}

		@Override
		public String toString() {
			return "SampleData [assignment_id=" + assignment_id + ", sampler_id=" + sampler_id
					+ ", location=" + location
					+ ", description=" + description + ", desinfectant=" + desinfectant
					+ ", temperature=" + temperature + ", temperature_max=" + temperature_max
					+ ", barcode=" + barcode + "]";
		}
		
		/**
		 * @return a ContentValues Object to send these data to the database
		 */
		public ContentValues getContentValues() {
			// No _id is put, so an insert gets a new id from autoincrement.
			ContentValues cVals = new ContentValues();
			// The long is boxed through put(String, Long) and matches the integer column.
			cVals.put(COLUMN_ASSIGNMENT_ID, assignment_id);
			cVals.put(COLUMN_SAMPLER_ID, sampler_id);
			cVals.put(COLUMN_BARCODE, barcode);
			cVals.put(COLUMN_DESCRIPTION, description);
			cVals.put(COLUMN_LOCATION, location);
			cVals.put(COLUMN_DESINFECTANT, desinfectant);
			cVals.put(COLUMN_TEMPERATURE, temperature);
			cVals.put(COLUMN_TEMPERATURE_MAX, temperature_max);
			return cVals;
		}

		/**
		 * Barcode is the only field with a getter; the others are read only through toString or
		 * getContentValues.
		 */
		public String getBarcode() {
			return barcode;
		}
	}
}
