package de.selrora.twz.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Database method to hold the app users and their login data.
 * 
 */
public class AppUserTable {

	public static final String TABLE_NAME = "appusers";

	public static final String	COLUMN_ID			= "_id";
	public static final String	COLUMN_CUSTOMER_ID			= "customer_id";
	
	public final static String	COLUMN_USERNAME			= "username";
	/**
	 * Holds the password only in the form hashPassword gives, never in clear.
	 */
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
		Log.w(AppUserTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(database);
	}

	/**
	 * @return the form in which a password is stored: "salt:hash", a new random salt and the
	 *         PBKDF2 hash of the password with it
	 */
	public static String hashPassword(String password) {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return hashPassword(password, Base64.encodeToString(salt, Base64.NO_WRAP));
	}

	/**
	 * @return true if the password is the one whose stored form (see hashPassword) is given
	 */
	public static boolean checkPassword(String password, String stored) {
		return stored != null && stored.equals(hashPassword(password, stored.split(":")[0]));
	}

	private static String hashPassword(String password, String salt) {
		try {
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(), 10000, 256);
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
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
