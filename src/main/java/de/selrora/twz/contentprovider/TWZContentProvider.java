/*
 * Exposes the app's SQLite tables for assignments, samples, proprietors, customers, facilities,
 * samplers and app users through a content provider whose URIs all share one authority. A static
 * UriMatcher turns each incoming URI into an integer code, and query, insert, delete and update
 * each switch on that code to pick the table and, for single-row URIs, an _id filter taken from
 * the last path segment. All four operations reach the database through the helper created in
 * onCreate, which the platform calls before dispatching any of them. Query registers its cursor
 * for change notification on the request URI, and insert, delete and update notify that URI once
 * they have run.
 */
package de.selrora.twz.contentprovider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import de.selrora.twz.database.TWZDatabaseHelper;

public class TWZContentProvider extends ContentProvider {

	/**
	 * Created once in onCreate and shared by every operation; each call asks it for a writable
	 * database instead of keeping one in a field.
	 */
	private TWZDatabaseHelper database;

	/**
	 * Match codes returned by sURIMatcher; the switches dispatch on them, so the values only need
	 * to be distinct. Each collection code pairs with an _ID code for one row chosen by numeric
	 * id.
	 */
	private static final int ASSIGNMENTS = 10;
	/**
	 * Assignments filtered by state, matched for assignment/state/<number> and handled only by
	 * query.
	 */
	private static final int ASSIGNMENTS_STATE = 15;
	private static final int ASSIGNMENT_ID = 20;

	private static final int SAMPLES = 30;
	private static final int SAMPLE_ID = 40;

	private static final int PROPRIETORS = 50;
	private static final int PROPRIETOR_ID = 60;

	private static final int CUSTOMERS = 70;
	private static final int CUSTOMER_ID = 80;

	private static final int FACILITIES = 90;
	private static final int FACILITY_ID = 100;

	private static final int SAMPLERS = 110;
	private static final int SAMPLER_ID = 120;

	private static final int APP_USERS = 130;
	private static final int APP_USER_ID = 140;

	/**
	 * Used by every content URI below and by every matcher pattern, so a change here must keep
	 * both in step.
	 */
	private static final String AUTHORITY = "de.selrora.twz.contentprovider";

	/**
	 * These are URI path segments, not table names: sample maps to table samples, proprietor to
	 * proprietors, sampler to samplers and appuser to appusers, with the mapping written out in
	 * each switch.
	 */
	private static final String ASSIGNMENT_BASE_PATH = "assignment";
	private static final String SAMPLE_BASE_PATH = "sample";
	
	private static final String PROPRIETOR_BASE_PATH = "proprietor";
	private static final String CUSTOMER_BASE_PATH = "customer";
	private static final String FACILITY_BASE_PATH = "facilities";
	private static final String SAMPLER_BASE_PATH = "sampler";
	private static final String APP_USER_BASE_PATH = "appuser";

	/**
	 * Insert appends the new row id to this base URI to build the URI it returns.
	 */
	public static final Uri ASSIGNMENT_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/" + ASSIGNMENT_BASE_PATH);

	public static final String ASSIGNMENT_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/assignments";
	public static final String ASSIGNMENT_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/assignment";

	public static final Uri SAMPLE_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/" + SAMPLE_BASE_PATH);

	public static final String SAMPLE_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
			+ "/samples";
	public static final String SAMPLE_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
			+ "/sample";
	
	public static final Uri PROPRIETOR_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/" + PROPRIETOR_BASE_PATH);
	
	public static final Uri CUSTOMER_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/" + CUSTOMER_BASE_PATH);
	
	public static final Uri FACILITY_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/" + FACILITY_BASE_PATH);
	
	public static final Uri SAMPLER_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/" + SAMPLER_BASE_PATH);
	
	public static final Uri APP_USER_CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY + "/" + APP_USER_BASE_PATH);

	/**
	 * NO_MATCH is what match returns for any URI not registered below, which sends every operation
	 * to its default branch and an IllegalArgumentException.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		sURIMatcher.addURI(AUTHORITY, ASSIGNMENT_BASE_PATH, ASSIGNMENTS);
		// The # wildcard matches only a numeric segment, so assignment/state/3 lands here while
		// assignment/3 matches ASSIGNMENT_ID; the literal segment state can never be read as an
		// id.
		sURIMatcher.addURI(AUTHORITY, ASSIGNMENT_BASE_PATH + "/state/#",
				ASSIGNMENTS_STATE);
		sURIMatcher.addURI(AUTHORITY, ASSIGNMENT_BASE_PATH + "/#",
				ASSIGNMENT_ID);
		sURIMatcher.addURI(AUTHORITY, SAMPLE_BASE_PATH, SAMPLES);
		sURIMatcher.addURI(AUTHORITY, SAMPLE_BASE_PATH + "/#", SAMPLE_ID);
		sURIMatcher.addURI(AUTHORITY, PROPRIETOR_BASE_PATH, PROPRIETORS);
		sURIMatcher.addURI(AUTHORITY, PROPRIETOR_BASE_PATH + "/#", PROPRIETOR_ID);
		sURIMatcher.addURI(AUTHORITY, CUSTOMER_BASE_PATH, CUSTOMERS);
		sURIMatcher.addURI(AUTHORITY, CUSTOMER_BASE_PATH + "/#", CUSTOMER_ID);
		sURIMatcher.addURI(AUTHORITY, FACILITY_BASE_PATH, FACILITIES);
		sURIMatcher.addURI(AUTHORITY, FACILITY_BASE_PATH + "/#", FACILITY_ID);
		sURIMatcher.addURI(AUTHORITY, SAMPLER_BASE_PATH, SAMPLERS);
		sURIMatcher.addURI(AUTHORITY, SAMPLER_BASE_PATH + "/#", SAMPLER_ID);
		sURIMatcher.addURI(AUTHORITY, APP_USER_BASE_PATH, APP_USERS);
		sURIMatcher.addURI(AUTHORITY, APP_USER_BASE_PATH + "/#", APP_USER_ID);
	}

	@Override
	public boolean onCreate() {
		// Created before any request arrives, so the other methods can call getWritableDatabase on
		// it.
		database = new TWZDatabaseHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// The builder collects the table expression and a fixed WHERE part for each URI type; the
		// caller's projection, selection, selectionArgs and sortOrder are applied on top in the
		// final query call.
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		int uriType = sURIMatcher.match(uri);
		switch (uriType) {
		case ASSIGNMENTS_STATE:
			// The # pattern guarantees the segment is digits, so it can be appended as a number.
			// For assignment/state/2 the builder's WHERE part becomes assignment.state_id=2, and
			// the fall-through then sets the same joined tables as a plain assignment list.
			queryBuilder.appendWhere("assignment.state_id"
					+ "=" + uri.getLastPathSegment());
			// falls through to set the joined assignment tables
		case ASSIGNMENTS:
			 // These are inner joins, so an assignment row appears only when it has a matching
			 // proprietor, sampler, customer and facility. Every joined table has its own _id
			 // column, so projections and selections that name _id need a table prefix to avoid an
			 // ambiguous column error.
			 queryBuilder.setTables("assignment"
			 		+ " JOIN proprietors ON (proprietors._id=assignment.proprietor_id)"
			 		+ " JOIN samplers ON (samplers._id=assignment.sampler_id)"
			 		+ " JOIN customers ON (customers._id=assignment.customer_id)"
			 		+ " JOIN facilities ON (facilities._id=assignment.facility_id)");
			 break;
		case ASSIGNMENT_ID:
			queryBuilder.setTables("assignment"
			 		+ " JOIN proprietors ON (proprietors._id=assignment.proprietor_id)"
			 		+ " JOIN samplers ON (samplers._id=assignment.sampler_id)"
			 		+ " JOIN customers ON (customers._id=assignment.customer_id)"
			 		+ " JOIN facilities ON (facilities._id=assignment.facility_id)");
			// SQLiteQueryBuilder joins appendWhere text to the caller's selection with AND, so a
			// request for assignment/5 with any extra selection still returns at most assignment
			// row 5.
			queryBuilder.appendWhere("assignment"
					+ "." + "_id" + "=" + uri.getLastPathSegment());
			break;
		case SAMPLES:
			queryBuilder.setTables("samples");
			break;
		case SAMPLE_ID:
			queryBuilder.setTables("samples");
			queryBuilder.appendWhere("samples" + "."
					+ "_id" + "=" + uri.getLastPathSegment());
			break;
		case SAMPLERS:
			queryBuilder.setTables("samplers");
			break;
		case APP_USERS:
			queryBuilder.setTables("appusers");
			break;
		case APP_USER_ID:
			queryBuilder.setTables("appusers");
			queryBuilder.appendWhere("appusers" + "."
					+ "_id" + "=" + uri.getLastPathSegment());
			break;
		// Only the assignment, sample, sampler and app-user URIs have cases here; proprietor,
		// customer and facility URIs reach this branch and throw.
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		SQLiteDatabase db = database.getWritableDatabase();
		// groupBy and having are passed as null, so rows come back ungrouped.
		Cursor cursor = queryBuilder.query(db, projection, selection,
				selectionArgs, null, null, sortOrder);

		// Ties the cursor to the request URI so that a notifyChange on it from insert, delete or
		// update tells the cursor's observers to reload.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only collection URIs have cases here; an item URI such as sample/4 matches SAMPLE_ID,
		// has no case and throws.
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = database.getWritableDatabase();
		long id = 0;
		Uri createdUri;
		switch (uriType) {
		case ASSIGNMENTS:
			// SQLiteDatabase.insert returns the new row id, or -1 if the row could not be
			// inserted; that value goes into the returned URI either way.
			id = sqlDB.insert("assignment", null, values);
			createdUri = Uri.parse(ASSIGNMENT_CONTENT_URI + "/" + id);
			break;
		case SAMPLES:
			id = sqlDB.insert("samples", null, values);
			// Example: a new samples row with id 7 yields SAMPLE_CONTENT_URI followed by /7, using
			// the path sample rather than the table name.
			createdUri = Uri.parse(SAMPLE_CONTENT_URI + "/" + id);
			break;
		case PROPRIETORS:
			id = sqlDB.insert("proprietors", null, values);
			createdUri = Uri.parse(PROPRIETOR_CONTENT_URI + "/" + id);
			break;
		case CUSTOMERS:
			id = sqlDB.insert("customers", null, values);
			createdUri = Uri.parse(CUSTOMER_CONTENT_URI + "/" + id);
			break;
		case FACILITIES:
			id = sqlDB.insert("facilities", null, values);
			createdUri = Uri.parse(FACILITY_CONTENT_URI + "/" + id);
			break;
		case SAMPLERS:
			id = sqlDB.insert("samplers", null, values);
			createdUri = Uri.parse(SAMPLER_CONTENT_URI + "/" + id);
			break;
		case APP_USERS:
			id = sqlDB.insert("appusers", null, values);
			createdUri = Uri.parse(APP_USER_CONTENT_URI + "/" + id);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Notifies the collection URI that was passed in, not createdUri.
		getContext().getContentResolver().notifyChange(uri, null);
		return createdUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Collection URIs pass the caller's selection straight through; with a null selection
		// SQLiteDatabase.delete removes every row of the table and returns that count.
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = database.getWritableDatabase();
		int rowsDeleted = 0;
		String id;
		switch (uriType) {
		case ASSIGNMENTS:
			rowsDeleted = sqlDB.delete("assignment", selection,
					selectionArgs);
			break;
		case ASSIGNMENT_ID:
			// The id is the numeric last segment. With no selection the filter is only _id=<id>
			// and selectionArgs are not passed; otherwise the caller's clause follows an and.
			// Because the id is written inline rather than bound, the ? placeholders still line up
			// with selectionArgs: assignment/9 with selection state_id=? and args {"2"} gives
			// _id=9 and state_id=?.
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete("assignment", "_id" + "=" + id, null);
			} else {
				rowsDeleted = sqlDB.delete("assignment", "_id"
						+ "=" + id + " and " + selection, selectionArgs);
			}
			break;
		case SAMPLES:
			rowsDeleted = sqlDB.delete("samples", selection, selectionArgs);
			break;
		case SAMPLE_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete("samples", "_id" + "=" + id, null);
			} else {
				rowsDeleted = sqlDB.delete("samples", "_id"
						+ "=" + id + " and " + selection, selectionArgs);
			}
			break;
		case PROPRIETORS:
			rowsDeleted = sqlDB.delete("proprietors", selection, selectionArgs);
			break;
		case PROPRIETOR_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete("proprietors", "_id" + "=" + id, null);
			} else {
				rowsDeleted = sqlDB.delete("proprietors", "_id"
						+ "=" + id + " and " + selection, selectionArgs);
			}
			break;
		case CUSTOMERS:
			rowsDeleted = sqlDB.delete("customers", selection, selectionArgs);
			break;
		case CUSTOMER_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete("customers", "_id" + "=" + id, null);
			} else {
				rowsDeleted = sqlDB.delete("customers", "_id"
						+ "=" + id + " and " + selection, selectionArgs);
			}
			break;
		case FACILITIES:
			rowsDeleted = sqlDB.delete("facilities", selection, selectionArgs);
			break;
		case FACILITY_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete("facilities", "_id" + "=" + id, null);
			} else {
				rowsDeleted = sqlDB.delete("facilities", "_id"
						+ "=" + id + " and " + selection, selectionArgs);
			}
			break;
		case SAMPLERS:
			rowsDeleted = sqlDB.delete("samplers", selection, selectionArgs);
			break;
		case SAMPLER_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete("samplers", "_id" + "=" + id, null);
			} else {
				rowsDeleted = sqlDB.delete("samplers", "_id"
						+ "=" + id + " and " + selection, selectionArgs);
			}
			break;
		case APP_USERS:
			rowsDeleted = sqlDB.delete("appusers", selection, selectionArgs);
			break;
		case APP_USER_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsDeleted = sqlDB.delete("appusers", "_id" + "=" + id, null);
			} else {
				rowsDeleted = sqlDB.delete("appusers", "_id"
						+ "=" + id + " and " + selection, selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Sends the change for the URI as given, so for an item URI observers hear about that
		// row's URI.
		getContext().getContentResolver().notifyChange(uri, null);
		// The number of rows removed, 0 when nothing matched.
		return rowsDeleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Uses the same URI codes, table mapping and id filter as delete, with values holding the
		// new column contents.
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = database.getWritableDatabase();
		int rowsUpdated = 0;
		String id;
		switch (uriType) {
		case ASSIGNMENTS:
			// A null selection updates every row in the table.
			rowsUpdated = sqlDB.update("assignment", values, selection,
					selectionArgs);
			break;
		case ASSIGNMENT_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update("assignment", values,
						"_id" + "=" + id, null);
			} else {
				rowsUpdated = sqlDB.update("assignment", values,
						"_id" + "=" + id + " and " + selection,
						selectionArgs);
			}
			break;
		case SAMPLES:
			rowsUpdated = sqlDB.update("samples", values, selection,
					selectionArgs);
			break;
		case SAMPLE_ID:
			id = uri.getLastPathSegment();
			// An empty selection leaves only the id filter, and the caller's selectionArgs are
			// dropped because no clause could use them.
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update("samples", values,
						"_id" + "=" + id, null);
			} else {
				rowsUpdated = sqlDB.update("samples", values,
						"_id" + "=" + id + " and " + selection,
						selectionArgs);
			}
			break;
		case PROPRIETORS:
			rowsUpdated = sqlDB.update("proprietors", values, selection,
					selectionArgs);
			break;
		case PROPRIETOR_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update("proprietors", values,
						"_id" + "=" + id, null);
			} else {
				rowsUpdated = sqlDB.update("proprietors", values,
						"_id" + "=" + id + " and " + selection,
						selectionArgs);
			}
			break;
		case CUSTOMERS:
			rowsUpdated = sqlDB.update("customers", values, selection,
					selectionArgs);
			break;
		case CUSTOMER_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update("customers", values,
						"_id" + "=" + id, null);
			} else {
				rowsUpdated = sqlDB.update("customers", values,
						"_id" + "=" + id + " and " + selection,
						selectionArgs);
			}
			break;
		case FACILITIES:
			rowsUpdated = sqlDB.update("facilities", values, selection,
					selectionArgs);
			break;
		case FACILITY_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update("facilities", values,
						"_id" + "=" + id, null);
			} else {
				rowsUpdated = sqlDB.update("facilities", values,
						"_id" + "=" + id + " and " + selection,
						selectionArgs);
			}
			break;
		case SAMPLERS:
			rowsUpdated = sqlDB.update("samplers", values, selection,
					selectionArgs);
			break;
		case SAMPLER_ID:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update("samplers", values,
						"_id" + "=" + id, null);
			} else {
				rowsUpdated = sqlDB.update("samplers", values,
						"_id" + "=" + id + " and " + selection,
						selectionArgs);
			}
			break;
		case APP_USERS:
			rowsUpdated = sqlDB.update("appusers", values, selection,
					selectionArgs);
			break;
		case APP_USER_ID:
			id = uri.getLastPathSegment();
			// For appuser/12 with an empty selection only row 12 is changed, so rowsUpdated is 1
			// if that row exists and 0 if it does not.
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update("appusers", values,
						"_id" + "=" + id, null);
			} else {
				rowsUpdated = sqlDB.update("appusers", values,
						"_id" + "=" + id + " and " + selection,
						selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Runs even when no rows changed, so observers may reload without any new data.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;
	}
}
