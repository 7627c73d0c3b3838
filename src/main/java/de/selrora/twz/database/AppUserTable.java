package de.selrora.twz.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.Serializable;

/**
 * Database method to hold the app users and their login data.
 * 
 */
public class AppUserTable {

	public static final String TABLE_NAME = "appusers";

	public static final String	COLUMN_ID			= "_id";
	public static final String	COLUMN_CUSTOMER_ID			= "customer_id";
	
	public final static String	COLUMN_USERNAME			= "username";
	public final static String	COLUMN_PASSWORD			= "password";
	
	
	/**
	 * Projections built from this array return columns in this order, so index 3 is customer_id
	 * here while the create statement puts it second.
	 */
	public static final String[] ALL_COLUMNS = new String[] { COLUMN_ID, COLUMN_USERNAME, COLUMN_PASSWORD,COLUMN_CUSTOMER_ID };

	// Database creation SQL statement
	private static final String DATABASE_CREATE = "create table " + TABLE_NAME
			+ "(" + COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_USERNAME + " text, "
			+ COLUMN_PASSWORD + " text, "
			+ COLUMN_CUSTOMER_ID + " integer "
			+ ");";
	
	
	/**
	 * Creates the table empty; only the states table is seeded.
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	/**
	 * Drops and recreates the table, so every stored user is lost on any version change; no rows
	 * are migrated.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(CustomersTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);
	}
	
    /**
     * Inner class to hold the data of one app user
     */
	public static final class AppUser implements Serializable {
		/**
		 * Keep this value when editing fields, or previously serialized AppUser objects will fail
		 * to deserialize.
		 */
		private static final long serialVersionUID = 3769875262344628696L;
		private final String username;
		private final String password;
		private final int id;
		private final int customer_id;

		/**
		 * Arguments follow the ALL_COLUMNS order; all fields are final, so an AppUser never
		 * changes once built.
		 */
		public AppUser(int id,
				String username,
				String password,
				int customer_id) {
			
			this.username = username;
			this.password	= password;
			
			this.id = id;
			this.customer_id = customer_id;
		}

		@Override
		public String toString() {
			return "AppUser [id=" + id 
					+ " customer_id=" + customer_id 
					+ " username=" + username 
					+ " password=" + password
					+ "]";
		}

		public static long getSerialversionuid() {
			return serialVersionUID;
		}
		public String getUsername() {
			return username;
		}
		public String getPassword() {
			return password;
		}
		public int getId() {
			return id;
		}
		public int getCustomer_id() {
			return customer_id;
		}
		
	}
}
