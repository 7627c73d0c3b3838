/*
 * Runs one sync pass on a worker thread while a progress dialog, driven through a Handler, shows
 * each stage. Each finished assignment for the user is read through the content provider, turned
 * into JSON and sent with its samples. All server lists are fetched before any local table is
 * touched. The per-table delete-and-insert steps then run in a fixed order. The finally block
 * always closes the cursor and dismisses the dialog, and posts the collected error text to the UI
 * thread.
 */
package de.selrora.twz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rendarex.Helper;
import com.rendarex.update.AutoUpdate;

import de.selrora.twz.api.APIConnector;
import de.selrora.twz.contentprovider.TWZContentProvider;
import de.selrora.twz.database.AppUserTable;
import de.selrora.twz.database.AssignmentsTable;
import de.selrora.twz.database.CustomersTable;
import de.selrora.twz.database.FacilitiesTable;
import de.selrora.twz.database.ProprietorsTable;
import de.selrora.twz.database.SamplersTable;
import de.selrora.twz.database.SamplesTable;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable that logs in, checks for a newer app version, uploads finished assignments (state_id 3)
 * with their samples, then downloads proprietors, assignments, customers, facilities and samplers
 * and replaces the local rows of the user's customer; a closed assignment whose samples the
 * server refused stays. All problems are collected in errorMsg and
 * shown in one dialog at the end.
 */
public class BackgroundSync implements Runnable {
	private final static String TAG = "BackgroundSync";
	private final Activity mContext;
	private final ProgressDialog mProgressDialog;
	/**
	 * Built once in the constructor with title, icon and OK button; run() only sets the message
	 * just before showing it.
	 */
	private AlertDialog.Builder alertBuilder ;
	/**
	 * Set only when the server rejects the login; the OK button of the error dialog reads it to
	 * decide whether to log the user out.
	 */
	private boolean kickUser = false;
	private final AppUserTable.AppUser mUser;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * construction must happen on the UI thread for these dialog updates to run there.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int progress = msg.getData().getInt("percent");
			String progressText = msg.getData().getString("text");
			mProgressDialog.setMessage(progressText);
			mProgressDialog.setProgress(progress);
		}
	};

	/**
	 * The builder is prepared here but is only shown if run() ends with a non-empty errorMsg.
	 */
	public BackgroundSync(Activity ctx, ProgressDialog pd, AppUserTable.AppUser user) {
		mProgressDialog = pd;
		mContext = ctx;
		mUser = user;
		alertBuilder = new AlertDialog.Builder(ctx);
		alertBuilder.setTitle("Fehler");
		alertBuilder.setIcon(R.drawable.ic_alert);
		// When kickUser is set, OK deletes the stored app user row by its id. It then restarts
		// LoginActivity with CLEAR_TOP so the activities above it are removed.
		alertBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (kickUser) {
					ContentResolver cr = mContext.getContentResolver();
					Uri delUri = Uri.parse(TWZContentProvider.APP_USER_CONTENT_URI
							+ "/" + mUser.getId());
					cr.delete(delUri, null, null);
					Intent i = new Intent(mContext, LoginActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mContext.startActivity(i);
				}
			}
		});

	}

	/**
	 * Upload must finish before the downloads, so the server's assignment list already reflects
	 * the closed assignments. Every network call also finishes before the first local delete. An
	 * IOException or JSONException thrown anywhere before those deletes therefore leaves the local
	 * tables unchanged.
	 */
	@Override
	public void run() {
		Log.d(TAG, "run start");
		APIConnector api = new APIConnector(Constants.SERVER_URL,
				Constants.SERVER_PORT, mContext, Constants.SERVER_HTTPS);
		// Assigned by the early failure branches and appended to per rejected sample; a non-empty
		// value at the end triggers the error dialog.
		String errorMsg = "";
		Cursor c = null;
		try {
			ContentResolver cr = mContext.getContentResolver();
			/**
			 * prüfen ob Daten-Verbindung aktiv
			 */
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Activity.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, so both checks are
			// needed before trying to log in.
			if ( (ni != null) && ni.isConnected()) {
				Log.d(TAG, "NetworkInfo vorhanden und verbunden");
				if (api.login(mUser.getUsername(), mUser.getPassword())) {
					Log.d(TAG, "login okay");
					
					Bundle b = new 	Bundle();			
					Message m = new Message();
					b.putInt("percent", 0);
					b.putString("text", "Prüfe auf Aktualisierungen ...");
					// Each message gets its own copy of b, because b is reused and changed for the
					// next stage while earlier messages may still be queued.
					m.setData(new Bundle(b));
					progressHandler.sendMessage(m);

					/**
					 * Prüfe auf neue Online-Version
					 */
					Helper helper = new Helper(mContext);
					String localVersion = helper.getAppVersion();
					Log.i(TAG, "localVersion=" + localVersion);
					AutoUpdate update = new AutoUpdate(mContext);
					String onlineVersion = update.getOnlineAppVersion();
					if (onlineVersion != null) {
						// Any difference in the version strings, not only a higher online version,
						// leads to the update download.
						if (!localVersion.equals(onlineVersion)) {
							// Neue Version Verfügbar
							Log.i(TAG, "Neue App-Version Verfügbar: onlineVersion="+onlineVersion);
							if (update.getOnlineUpdate()) {
								// Returning here still runs the finally block, which dismisses the
								// dialog; errorMsg is empty at this point, so no error dialog
								// appears.
								return;
							} else {
								errorMsg = "Fehler beim Download der neuen App-Version!";
							}
						}
					} else {
						Log.e(TAG, "Fehler beim Ermitteln der Online-App-Version!");
						// Only recorded; the sync itself still goes on.
						errorMsg = "Fehler beim Ermitteln der Online-App-Version!";
					}

					/**
					 * Ermittle abgeschlossene Aufträge
					 */
					Uri uri = TWZContentProvider.ASSIGNMENT_CONTENT_URI;
					String[] projection = {
						"assignment._id",
						"assignment.note", "assignment.termination_date" };
		            String selection = "state_id = ?"
		            		+ " and assignment.customer_id = ?"
		            		+ " and assignment.sampler_id = ?";
		            // These are the values ClosingSampleActivity writes when an assignment is
		            // closed: the realized state and the current user as sampler.
		            String[] selectionArgs = {Constants.ASSIGNMENT_STATE_REALIZED,String.valueOf(mUser.getCustomer_id()),String.valueOf(mUser.getId())};
		            c = cr.query(uri, projection, selection, selectionArgs, null);
		            Log.d(TAG, "Anzahl offener Aufträge: "+ c.getCount());
		            // The local assignments of the customer are replaced below, except the closed ones
		            // whose samples the server refused: those are added here and stay for the next sync.
		            String keepSelection = "customer_id = ?";
		            ArrayList<String> keepArgs = new ArrayList<String>();
		            keepArgs.add(String.valueOf(mUser.getCustomer_id()));
		            /*
					 * übermittle abgeschlossene Aufträge zum Server 
					 */
					if (c.moveToFirst()) {
						Message m1 = new 	Message();
						b.putInt("percent", 5);
						b.putString("text", "Übertrage abgeschlossene Aufträge...");
						m1.setData(new Bundle(b));
						progressHandler.sendMessage(m1);
						
						do {
							String assignment_id = c.getString(c.getColumnIndexOrThrow("_id"));

							JSONObject json = new JSONObject();
							// withId false leaves out _id, so assignObj only carries note and
							// termination_date; a NULL column is dropped because put with a null
							// value removes the key.
							JSONObject assignObj = this.createJSONFromCursor(c, false);
							// A NULL note is left out of assignObj.
							String note = assignObj.optString("note");
							Log.d(TAG,"assignment_id=" + assignment_id + " note=" + note);

							json.put("Assignment", assignObj);
							// Every sample row of the assignment is sent, each wrapped under the
							// key "Sample" and carrying the assignment note.
							JSONArray jSamples = getFinishedSamples(cr, assignment_id, note);
							Log.d(TAG,"jSamples=" + (jSamples));
							APIConnector.SampleAnswer[] retSamples = api.addSamples(jSamples);
							Log.d(TAG, retSamples.length + " Antworten erhalten");
							/*
							 * prüfe auf Erfolg
							 */
							for (APIConnector.SampleAnswer sa : retSamples) {
								Log.d(TAG, "Antwort: " + sa);
								// For example, with customer 7 and a refused sample of assignment
								// 12, the delete becomes "customer_id = ? and _id <> ?" with args
								// ["7", "12"], so assignment 12 survives the replacement below.
								if (!sa.SaveState) {
									errorMsg += "Auftrag Nr. " + sa.AssignmentID + ":\r\n"
											+ sa.Message + "\r\n";
									keepSelection += " and _id <> ?";
									keepArgs.add(assignment_id);
								}
							}
						} while (c.moveToNext());
					}
					// Closed here before the long downloads; the finally block closes it again on
					// every exit path.
					c.close();
					
					
					/*
					 * Lade aktuelle Auftraggeber
					 */
					Message m1 = new 	Message();
					b.putInt("percent", 10);
					b.putString("text", "Lade Auftraggeber...");
					m1.setData(new Bundle(b));
					progressHandler.sendMessage(m1);
					// Results are only held in memory here and are written after all five
					// downloads have succeeded.
					JSONArray jProprietors = api.getProprietors();

					/*
					 * Lade neue Aufträge
					 */
					Message m2 = new 	Message();
					b.putInt("percent", 20);
					b.putString("text", "Lade Aufträge...");
					m2.setData(new Bundle(b));
					progressHandler.sendMessage(m2);
					JSONArray jAssignments = api.getAssignments();

					/*
					 * Lade neue Kunden
					 */				
					Message m3 = new 	Message();
					b.putInt("percent", 40);
					b.putString("text", "Lade Kunden...");
					m3.setData(new Bundle(b));
					progressHandler.sendMessage(m3);
					JSONArray jCustomer = api.getCustomers();
					
					/*
					 * Lade neue Objekte
					 */				
					Message m4 = new 	Message();
					b.putInt("percent", 60);
					b.putString("text", "Lade Objekte...");
					m4.setData(new Bundle(b));
					progressHandler.sendMessage(m4);
					JSONArray jFacilities = api.getFacilities();
	
					/*
					 * Lade neue Sampler
					 */				
					Message m5 = new 	Message();
					b.putInt("percent", 80);
					b.putString("text", "Lade Probennehmer...");
					m5.setData(new Bundle(b));
					progressHandler.sendMessage(m5);
					JSONArray jSamplers = api.getSamplers();
					
					Message m6 = new 	Message();
					b.putInt("percent", 100);
					b.putString("text", "Datenaustausch abgeschlossen.");
					m6.setData(new Bundle(b));
					progressHandler.sendMessage(m6);
					/*
					 * löschen alte Auftäge und anlegen der neuen Aufträge in Local Db
					 */
					cr.delete(TWZContentProvider.ASSIGNMENT_CONTENT_URI,
							keepSelection,
							keepArgs.toArray(new String[0]));
					// The kept assignments stay, and every downloaded assignment is inserted, so
					// the server list should not contain those kept ids again.
					this.insertAssignments(jAssignments, cr);

					/*
					 * löschen alte Auftraggeber und anlegen der neuen Auftraggeber in Local Db
					 */
					cr.delete(TWZContentProvider.PROPRIETOR_CONTENT_URI,
							"customer_id = ?",
							new String[] { String.valueOf(mUser.getCustomer_id()) });
					this.insertProprietors(jProprietors, cr);

					/*
					 * löschen alte Kunden und anlegen der neuen Kunden in Local Db
					 */
					cr.delete(TWZContentProvider.CUSTOMER_CONTENT_URI,
							"_id = ?",
							new String[] { String.valueOf(mUser.getCustomer_id()) });
					// Only the user's own customer row is removed, matched by its _id rather than
					// a customer_id column.
					this.insertCustomers(jCustomer, cr);
					
					/*
					 * löschen der alten Objekte und anlegen der neuen in Local Db
					 */
					cr.delete(TWZContentProvider.FACILITY_CONTENT_URI,
							"customer_id = ?",
							new String[] { String.valueOf(mUser.getCustomer_id()) });
					this.insertFacilities(jFacilities, cr);
					
					/*
					 * löschen der alten Sampler und anlegen der neuen in Local Db
					 */
					cr.delete(TWZContentProvider.SAMPLER_CONTENT_URI,
							"customer_id = ?",
							new String[] { String.valueOf(mUser.getCustomer_id()) });
					this.insertSamplers(jSamplers, cr);
					
					
					try {
						// Keeps the 100% message visible for about a second before the finally
						// block dismisses the dialog.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					errorMsg = "Login fehlgeschlagen";
					kickUser = true;
				}
			} else {
				errorMsg = "Keine Datenverbindung aktiv";
			}

		} catch (IOException e) {
			// Overwrites, rather than appends to, any text collected before the failure.
			errorMsg = "Keine Verbindung zum Server (" + e.getMessage() + ")";
			Log.e(TAG, "Keine Verbindung zum Server",e);
		} catch (JSONException e) {
			errorMsg = "Datenübertragungsfehler";
			Log.e(TAG, "Datenübertragungsfehler",e);
		} catch (Exception e) {
			// Falls back to toString when the exception has no message, so the dialog never shows
			// an empty text.
			errorMsg = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
			Log.e(TAG, "Sonstiger Fehler",e);
		} finally {
			if (c != null) {
				c.close();
			}
			// Runs on every path, including the early return after a started update.
			mProgressDialog.dismiss();
			if (errorMsg.length() > 0) {
				alertBuilder.setMessage(errorMsg);
				// The worker thread cannot show a dialog itself, so showing is posted to the
				// activity's UI thread.
				mContext.runOnUiThread(new Runnable() {
					public void run() {
						alertBuilder.create().show();
					}
				});
			}
		}
	}

	/**
	 * Takes all columns of the samples table without _id, renaming barcode to barcode_id. Each
	 * sample object also gets the assignment note and is wrapped as {"Sample": {...}}.
	 */
	private JSONArray getFinishedSamples(ContentResolver cr, String assignment_id,
			String assignment_note) throws JSONException {
		JSONArray jArray = new JSONArray();
		Cursor c = cr.query(TWZContentProvider.SAMPLE_CONTENT_URI,
				SamplesTable.ALL_COLUMNS, "assignment_id = ?",
				new String[] { assignment_id }, null);
		if (c.moveToFirst()) {
			do {
				JSONObject so = createJSONFromCursor(c, false);
				// accumulate adds the key when absent; if the sample row already has a non-null
				// note, the key becomes a JSON array holding both values.
				so.accumulate("note", assignment_note);
				JSONObject o = new JSONObject();
				o.put("Sample", so);
				jArray.put(o);
			} while (c.moveToNext());
		}
		Log.d("TWZ","getFinishedSamples" + jArray.toString());
		c.close();
		return jArray;
	}

	/**
	 * Aufträge in die lokale DB einfügen
	 * 
	 * @param jAssignments
	 * @param cr
	 */
	private void insertAssignments(JSONArray jAssignments, ContentResolver cr) {
		// Each element must look like {"Assignment": {...}}; the same per-element pattern is used
		// by the four insert methods below.
		for (int i = 0; i < jAssignments.length(); i++) {
			try {
				// A malformed element only skips that one row, because the JSONException is caught
				// inside the loop.
				JSONObject jAssignment = jAssignments.getJSONObject(i)
						.getJSONObject("Assignment");
				ContentValues cvs = convertJSONObject(jAssignment,
						AssignmentsTable.ALL_COLUMNS_ONLINE,
						AssignmentsTable.ALL_COLUMNS);
				cr.insert(TWZContentProvider.ASSIGNMENT_CONTENT_URI, cvs);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Auftraggeber in die lokale DB einfügen
	 * 
	 * @param jProprietors
	 * @param cr
	 */
	private void insertProprietors(JSONArray jProprietors, ContentResolver cr) {
		for (int i = 0; i < jProprietors.length(); i++) {
			try {
				JSONObject jProprietor = jProprietors.getJSONObject(i)
						.getJSONObject("Proprietor");
				ContentValues cvs = convertJSONObject(jProprietor,
						ProprietorsTable.ALL_COLUMNS_ONLINE,
						ProprietorsTable.ALL_COLUMNS);
				cr.insert(TWZContentProvider.PROPRIETOR_CONTENT_URI, cvs);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Kunden in die lokale DB einfügen
	 * 
	 * @param jCustomers
	 * @param cr
	 */
	private void insertCustomers(JSONArray jCustomers, ContentResolver cr) {
		for (int i = 0; i < jCustomers.length(); i++) {
			try {
				JSONObject jCustomer = jCustomers.getJSONObject(i).getJSONObject("Customer");
				ContentValues cvs = convertJSONObject(jCustomer,
						CustomersTable.ALL_COLUMNS_ONLINE,
						CustomersTable.ALL_COLUMNS);
				cr.insert(TWZContentProvider.CUSTOMER_CONTENT_URI, cvs);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Objekte in die lokale DB einfügen
	 * 
	 * @param jFacilities
	 * @param cr
	 */
	private void insertFacilities(JSONArray jFacilities, ContentResolver cr) {
		for (int i = 0; i < jFacilities.length(); i++) {
			try {
				JSONObject jFacility = jFacilities.getJSONObject(i).getJSONObject("Facility");
				ContentValues cvs = convertJSONObject(jFacility,
						FacilitiesTable.ALL_COLUMNS_ONLINE,
						FacilitiesTable.ALL_COLUMNS);
				cr.insert(TWZContentProvider.FACILITY_CONTENT_URI, cvs);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sampler in die lokale DB einfügen
	 * 
	 * @param jSamplers
	 * @param cr
	 */
	private void insertSamplers(JSONArray jSamplers, ContentResolver cr) {
		for (int i = 0; i < jSamplers.length(); i++) {
			try {
				JSONObject jSampler = jSamplers.getJSONObject(i).getJSONObject("Sampler");
				ContentValues cvs = convertJSONObject(jSampler,
						SamplersTable.ALL_COLUMNS_ONLINE,
						SamplersTable.ALL_COLUMNS);
				cr.insert(TWZContentProvider.SAMPLER_CONTENT_URI, cvs);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Maps the i-th key of from to the i-th column of to, so both arrays must have the same order
	 * and the to array at least as many entries as from. A missing key throws JSONException, which
	 * the caller turns into a skipped row.
	 */
	private ContentValues convertJSONObject(JSONObject jObject,
			String[] from, String[] to) throws JSONException {
		ContentValues cvs = new ContentValues();
		for (int i = 0; i < from.length; i++) {
			// A JSON null comes back from getString as the text "null".
			String s = jObject.getString(from[i]);
			if (s == null) {
				cvs.putNull(to[i]);
				continue;
			} else if (s != null) {
				// So both a JSON null and a string like "NULL" are stored as SQL NULL; for example
				// {"note":"null"} yields a NULL note column.
				if ("null".equalsIgnoreCase(s)) {
					cvs.putNull(to[i]);
					continue;
				}
			}
			cvs.put(to[i], s);
		}
		return cvs;
	}

	/**
	 * erzeugt ein JSON-Objekt aus den Spaltennamen des Cursors
	 * 
	 * @param c
	 * @return
	 * @throws JSONException
	 */
	private JSONObject createJSONFromCursor(Cursor c, boolean withId)
			throws JSONException {
		// Every column is read with getString, so numbers are sent as strings, and a NULL column
		// removes its key instead of sending null.
		JSONObject jObject = new JSONObject();
		for (String columnName : c.getColumnNames()) {
			if (columnName.equals("_id")) {
				// id nur auslesen falls gefordert wurde
				if (withId) {
					// The local _id leaves as "id" only on request; both callers pass false, so
					// local row ids never reach the server.
					jObject.put("id", c.getString(c.getColumnIndex(columnName)));
				}
			} else if(columnName.equals("barcode")){
				// The local column barcode is sent under the server name barcode_id.
				jObject.put("barcode_id", c.getString(c.getColumnIndex(columnName)));				
			} else {
				jObject.put(columnName,
						c.getString(c.getColumnIndex(columnName)));
			}
		}
		return jObject;
	}
}
