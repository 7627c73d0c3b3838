/*
 * Lists the open assignments of the logged-in user's customer and lets the user sort them, filter
 * them by sampler and open one. onCreate reads the user from the intent and builds the adapter
 * through setupAdapter, which calls setCursor to query the content provider. It also wires the
 * sort and filter dialogs, whose choices update lastSortColumn or filterSamplerId, rebuild
 * dataCursor with setCursor and swap it into the adapter. A row tap opens the detail activity with
 * the row's URI, its id and the user.
 */
package de.selrora.twz;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import de.selrora.twz.contentprovider.TWZContentProvider;
import de.selrora.twz.database.AppUserTable;
import de.selrora.twz.database.TWZDatabaseHelper;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

public class AssignmentActivity extends CustomActivity {
	
	private SimpleCursorAdapter assignmentAdapter;
	private Cursor dataCursor;
	private final Uri dataUri = TWZContentProvider.ASSIGNMENT_CONTENT_URI;
	private AppUserTable.AppUser mUser;
	/**
	 * Index into the sort dialog items; 3 makes the list start sorted by appointment date.
	 */
	private int lastSortColumn = 3;
	private TWZDatabaseHelper.SORT_ORDER lastSortOrder = TWZDatabaseHelper.SORT_ORDER.ASC;
	private Cursor samplerCursor;
	/**
	 * Sampler id used as filter; 0 means all samplers.
	 */
	private int filterSamplerId = 0;
	
	private final String[] DATA_PROJECTION = new String[]{
			"assignment._id", "facilities.caption", "facilities.address",
			"proprietors.name", "assignment.appointment_date"};

	// index into DATA_PROJECTION for each entry of the sort dialog
	private final int[] SORT_COLUMNS = new int[]{0, 1, 3, 4};
	
	@Override
	protected void onResume(){
		super.onResume();
		// Refreshes the list after returning from another activity, such as the detail screen.
		if(dataCursor != null)
			dataCursor.requery();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// mUser must be set before setupAdapter, because setCursor uses its customer id in the
		// query.
		mUser = (AppUserTable.AppUser) extras.get(Constants.APP_USER);
		setContentView(R.layout.assignments);
		final ListView assignmentsTable = (ListView) findViewById(R.id.assignmentsTable);
		assignmentAdapter = setupAdapter();
		assignmentsTable.setAdapter(assignmentAdapter);

		ImageView sort = (ImageView) findViewById(R.id.assignments_icon_sort);
		ImageView filter = (ImageView) findViewById(R.id.assignments_icon_filter);

		final String[] sortItems = {"Auftragsnummer", "Objekt", "Auftraggeber", "Termin"};
		Builder abuilder = new Builder(this);
		abuilder.setTitle("Sortieren nach:");
		// lastSortColumn is the preselected item; choosing one re-queries with the new ORDER BY
		// and replaces the adapter's cursor.
		abuilder.setSingleChoiceItems(sortItems, lastSortColumn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				lastSortColumn = item;
				setCursor();
				assignmentAdapter.changeCursor(dataCursor);
				dialog.dismiss();
			}		
		});
		final AlertDialog sortDialog = abuilder.create();
		
		sort.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sortDialog.show();
			}
		});
		
		if(samplerCursor == null)
			samplerCursor = getContentResolver().query(TWZContentProvider.SAMPLER_CONTENT_URI, new String[]{"_id", "first_name", "last_name"}, "customer_id = ?", new String[]{String.valueOf(mUser.getCustomer_id())}, "last_name");
		else
			samplerCursor.requery();
			
		final HashMap<String, Integer> samplerData = new HashMap<String, Integer>();
		
		if(samplerCursor.moveToFirst())
		{
			
			do{
				// Keys are "last, first"; two samplers with the same full name share one key,
				// which keeps the id of the later row.
				samplerData.put(samplerCursor.getString(2)+", "+samplerCursor.getString(1), samplerCursor.getInt(0));
			}while (samplerCursor.moveToNext());
		} 
		
		final LinkedList<String> samplerNames = new LinkedList<String>(samplerData.keySet());
		// Alle is added only after the key set was copied, so it stays out of the alphabetical
		// sort, is then placed first and maps to id 0, meaning no filter.
		samplerData.put("Alle", 0);
		Collections.sort(samplerNames);
		samplerNames.addFirst("Alle");
		abuilder = new Builder(this);
		abuilder.setTitle("Filtern nach Probennehmer:");
		// filterSamplerId serves as the checked index here; it is 0 at creation, which preselects
		// Alle at position 0.
		abuilder.setSingleChoiceItems(samplerNames.toArray((new String[]{})), filterSamplerId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				String sampler = samplerNames.get(item);
				filterSamplerId = samplerData.get(sampler);
				setCursor();
				assignmentAdapter.changeCursor(dataCursor);
				dialog.dismiss();
			}		
		});
		final AlertDialog filterDialog = abuilder.create();
		
		filter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				filterDialog.show();
			}
		});
		
		assignmentsTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {

					Intent i = new Intent(AssignmentActivity.this, AssignmentDetailActivitiy.class);
					// id is the row's _id value, so an id of 42 gives the assignment content URI
					// followed by /42.
					Uri assignmentUri = Uri.parse(TWZContentProvider.ASSIGNMENT_CONTENT_URI + "/" + id);
					i.putExtra(TWZContentProvider.ASSIGNMENT_CONTENT_ITEM_TYPE, assignmentUri);
					i.putExtra(Constants.APP_USER, mUser);
					i.putExtra(Constants.ASSIGNMENT_ID, id);
					startActivity(i);
				}

		});
		
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(samplerCursor != null)
			samplerCursor.close();
		if(dataCursor != null)
			dataCursor.close();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
	}
	
	private SimpleCursorAdapter setupAdapter(){

		setCursor();
        startManagingCursor(dataCursor);	

		// Column names as the cursor reports them, matched by position to the row view IDs in to.
		String[] from = new String[]{"_id",
				"caption", "address",
				"name", "appointment_date"};
		
		int to[] = new int[]{ R.id.assignmentrow_assignmentNumber, 
				R.id.assignmentrow_facility, R.id.assignmentrow_address, R.id.assignmentrow_proprietor,
				R.id.assignmentrow_appointment_date};

		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				R.layout.assignments_tablerow, dataCursor, from, to);
		
		adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
			
			@Override
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				// Only the date view is bound here and returns true; for every other view, false
				// lets the adapter set the column text itself.
				boolean ret=false;
				switch(view.getId())
				{
				case R.id.assignmentrow_appointment_date:
					ret = true;
					String strDate = cursor.getString(columnIndex);
					TextView tv = (TextView) view;
					// A missing date, stored as null or as the text "null", shows as " --- "; a
					// date that fails to parse leaves the view's text unchanged.
					if(strDate == null || strDate.equals("null"))
						tv.setText(" --- "); 
					else
						try {
							// Converts from the database date format to the German display format.
							Date d = TWZDatabaseHelper.DB_DATEFORMAT.parse(strDate);
							tv.setText(TWZDatabaseHelper.DATEFORMAT_DE.format(d));
						} catch (ParseException e) {
							e.printStackTrace();
						}
				break;
				}
				return ret;
			}
		});
		return adapter;
	}

	private void setCursor(){
		
		if(dataCursor != null)
			dataCursor.close();
		
		// Both queries keep only assignments in the appointed or assigned state for the user's
		// customer; a nonzero filterSamplerId adds a sampler condition. The ORDER BY comes through
		// SORT_COLUMNS, e.g. item 1 (Objekt) maps to facilities.caption ASC.
		if(filterSamplerId == 0)
			dataCursor = getContentResolver().query(dataUri, DATA_PROJECTION, 
				"(state_id = ? or state_id = ?) and assignment.customer_id = ?",
					new String[]{Constants.ASSIGNMENT_STATE_APPOINTED, Constants.ASSIGNMENT_STATE_ASSIGNED, String.valueOf(mUser.getCustomer_id())},
					DATA_PROJECTION[SORT_COLUMNS[lastSortColumn]] + " " +lastSortOrder);
		else
			dataCursor = getContentResolver().query(dataUri, DATA_PROJECTION, 
					"(state_id = ? or state_id = ?) and assignment.customer_id = ? and assignment.sampler_id = ?",
						new String[]{Constants.ASSIGNMENT_STATE_APPOINTED, Constants.ASSIGNMENT_STATE_ASSIGNED, String.valueOf(mUser.getCustomer_id()), String.valueOf(filterSamplerId)},
						DATA_PROJECTION[SORT_COLUMNS[lastSortColumn]] + " " +lastSortOrder); 
	}
}
