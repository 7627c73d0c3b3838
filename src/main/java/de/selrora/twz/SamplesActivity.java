/*
 * Lists the current user's assignments in the realized state, read through the content provider,
 * and offers buttons to start a data exchange and to leave the app. onCreate reads the user from
 * the launching intent, then builds the query cursor and the adapter, in that order because the
 * query needs mUser. When a network is connected at start, and on each press of the transfer
 * button, doSync shows a progress dialog and hands it, together with the user, to a BackgroundSync
 * run on a new thread. onResume requeries the same cursor so the list reflects the current table
 * contents.
 */
package de.selrora.twz;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.rendarex.Helper;

import de.selrora.twz.contentprovider.TWZContentProvider;
import de.selrora.twz.database.AppUserTable;
import de.selrora.twz.database.TWZDatabaseHelper;

import java.text.ParseException;
import java.util.Date;

public class SamplesActivity extends CustomActivity {
	
	private static final String TAG = "SamplesActivity";

	private ProgressDialog mProgressDialog;

	/**
	 * Set once in onCreate from the intent extras; setCursor reads its customer id and id, so it
	 * must be set before setupAdapter runs.
	 */
	private AppUserTable.AppUser mUser;
	
	private final Uri dataUri = TWZContentProvider.ASSIGNMENT_CONTENT_URI;
	private Cursor dataCursor;
	private SimpleCursorAdapter samplesAdapter;

	/**
	 * Index into DATA_PROJECTION used for the ORDER BY clause; 3 picks
	 * assignment.termination_date, so the clause reads assignment.termination_date followed by a
	 * space and the string form of lastSortOrder.
	 */
	private int lastSortColumn = 3;
	private TWZDatabaseHelper.SORT_ORDER lastSortOrder = TWZDatabaseHelper.SORT_ORDER.ASC;

	private final String[] DATA_PROJECTION = new String[] {
			"assignment._id",
			"facilities.caption",
			"proprietors.name",
			"assignment.termination_date" };

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume start");

		// dataCursor is created in onCreate, which runs before the first onResume, so the requery
		// also happens when the screen is first shown.
		if (dataCursor != null) {
			Log.d(TAG, "DataCursor not null");
			dataCursor.requery();
			Log.d(TAG, "dataCursor.getCount() = " + dataCursor.getCount());
			samplesAdapter.notifyDataSetChanged();
		} else {
			Log.d(TAG, "DataCursor null");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "on Create start");
		
		Intent intent = getIntent();
	    // Precondition: the starting intent must carry extras holding the user under
	    // Constants.APP_USER.
	    this.mUser = (AppUserTable.AppUser)intent.getExtras().get(Constants.APP_USER);
		
		setContentView(R.layout.samples);
		ListView samplesTable = (ListView) findViewById(R.id.samplesTable);
		samplesAdapter = setupAdapter();
		samplesTable.setAdapter(samplesAdapter);
		samplesTable.forceLayout();
		
		// Test ob connection vorhanden ist
		ConnectivityManager cm =
			        (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni != null && ni.isConnected()) {
					Log.d(TAG, "connection vorhanden");
					// wenn online wird beim Start einfach gleich mal die die "Daten übertragen"
					// gestartet, auch wenn evtl keine bearbeiteten Daten übertragen werden müssen.
					if (samplesAdapter.getCursor().getCount() > 0) {
						Log.d(TAG, "Do Sync plain");
					}
					doSync();
				} else {
					Log.d(TAG, "connection nicht vorhanden");
				}

		
		Button b = (Button) findViewById(R.id.button1);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d(TAG, "onClick von Daten übertragen");
				doSync();
			}
		});
		
		Button button_exit = (Button) findViewById(R.id.button_exit);
		button_exit.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				Log.d(TAG, "button_exit onClick");
				Helper helper = new Helper(SamplesActivity.this);
				//Demo
				if (Constants.DEMO) {
					Log.d(TAG, "DEMO-Anwendung benutzerdaten löschen");
					helper.clearApplicationData();
					Log.d(TAG, "DEMO-Anwendung beenden");
				} else {
					Log.d(TAG, "Live-Anwendung beenden");
				}
				//Finish
				finish();
				System.exit(0);
			}
		});
		
		Log.d(TAG, "onCreate ende");
		
	}

	private SimpleCursorAdapter setupAdapter() {
		Log.d(TAG, "SimpleCursorAdapter start");
		// setCursor must run before startManagingCursor and the adapter constructor, because both
		// use dataCursor.
		setCursor();
		startManagingCursor(dataCursor);

		// Bare column names, matched against the names the cursor reports for the qualified
		// projection; they map pairwise onto the view ids in to.
		String[] from = { "_id", "caption",
				"name",
				"termination_date" };
		int[] to = { R.id.samplesrow_assignmentNumber,
				R.id.samplesrow_facility, R.id.samplesrow_proprietor,
				R.id.samplesrow_termination_date };

		SimpleCursorAdapter mAdapter = new SimpleCursorAdapter(this,
				R.layout.samples_tablerow, dataCursor, from, to);
		
		mAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder(){

				@Override
				public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
					Log.d(TAG, "setViewValue view=" + view + " cursor=" + cursor + " columnIndex=" + columnIndex);
					boolean ret = false;
					
					// Only the date view is bound here; returning false for other views lets the
					// adapter apply its default text binding. A value parsed with DB_DATEFORMAT is
					// shown in DATEFORMAT_DE, while null or the literal text "null" shows " --- ".
					if (view.getId() == R.id.samplesrow_termination_date) {
						String strDate = cursor.getString(columnIndex);
						TextView tv = (TextView)view;
						if (strDate != null && !strDate.equals("null")) {
							try {
								Date d1 = TWZDatabaseHelper.DB_DATEFORMAT.parse(strDate);
								tv.setText(TWZDatabaseHelper.DATEFORMAT_DE.format(d1));
							} catch (ParseException e) {
								e.printStackTrace();
								Log.e(TAG, "Fehler bei setViewValue: ", e);
							}
						} else {
							tv.setText(" --- ");
						}
						
						ret = true;
					}
					
					return ret;
				}
			});
		
		Log.d(TAG, "SimpleCursorAdapter ende");
		return mAdapter;
	}

	private void setCursor() {
		Log.d(TAG, "setCursor start");
		// Filters on the realized state plus the user's customer id and sampler id, passed as
		// bound arguments in that order.
		dataCursor = getContentResolver().query(
				dataUri,
				DATA_PROJECTION,
				"state_id = ? and assignment.customer_id = ? and assignment.sampler_id = ? ",
				new String[] { Constants.ASSIGNMENT_STATE_REALIZED, String.valueOf(mUser.getCustomer_id()), String.valueOf(mUser.getId()) },
				DATA_PROJECTION[lastSortColumn] +" " +lastSortOrder);
		Log.d(TAG, "cursor.getCount=" + dataCursor.getCount());
		Log.d(TAG, "setCursor ende");
	}

	private void doSync() {
		Log.d(TAG, "doSync start");
		// Datenaustausch läuft im Hintergrund-Thread, der Dialog zeigt den Fortschritt

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMessage("Starte Datenaustausch...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		Thread backgroundThread = new Thread(new BackgroundSync(this,
				mProgressDialog, mUser));
		backgroundThread.start();
		Log.d(TAG, "doSync start");
	}
}
