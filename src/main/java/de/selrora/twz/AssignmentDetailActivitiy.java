/*
 * Shows one assignment and how many samples have been recorded for it, and starts sample
 * collection. onCreate takes the user, the assignment URI and the assignment id from the intent
 * extras. fillData fills the text views from the URI's row and counts samples through
 * getErfassteProben. The collect button calls getErfassteProben again and passes the current list,
 * the id and the user on to CollectSampleActivity.
 */
package de.selrora.twz;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.selrora.twz.contentprovider.TWZContentProvider;
import de.selrora.twz.database.AppUserTable;
import de.selrora.twz.database.SamplesTable;
import de.selrora.twz.database.TWZDatabaseHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class AssignmentDetailActivitiy extends CustomActivity {

	private Uri assignmentUri;
	private long assignmentId;
	private TextView samplerName, proprietorName,
			proprietorAp, facilityDesc, facilityAdress, facilityZipCity, assignmentAppointmentdate ,
			assignmentProbenErfasst;
	private AppUserTable.AppUser mUser;
	private int probenAnzahl = 0;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		mUser = (AppUserTable.AppUser) extras.get(Constants.APP_USER);

		setContentView(R.layout.assignment_details);

		samplerName = (TextView) findViewById(R.id.assignment_details_sampler_name);
		proprietorName = (TextView) findViewById(R.id.assignment_details_proprietor_name);
		proprietorAp = (TextView) findViewById(R.id.assignment_details_proprietor_ap);
		facilityDesc = (TextView) findViewById(R.id.assignment_details_facility_description);
		facilityAdress = (TextView) findViewById(R.id.assignment_details_facility_address);
		facilityZipCity = (TextView) findViewById(R.id.assignment_details_facility_zipcity);
		assignmentAppointmentdate = (TextView) findViewById(R.id.assignment_details_appointmentdate);
		assignmentProbenErfasst = (TextView) findViewById(R.id.assignment_erfasste_proben);


		if (extras != null) {
			assignmentUri = (Uri) extras.getParcelable(TWZContentProvider.ASSIGNMENT_CONTENT_ITEM_TYPE);
			// assignmentId must be read before fillData, which uses this field to count the
			// samples.
			assignmentId = extras.getLong(Constants.ASSIGNMENT_ID);

			fillData(assignmentUri);
		}
		Button collectSample = (Button) findViewById(R.id.assignment_collect_samples);
		collectSample.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(AssignmentDetailActivitiy.this, CollectSampleActivity.class);
				
				// Samples are read again on each click, so the list includes any recorded since
				// the screen opened.
				ArrayList<SamplesTable.SampleData> actData = getErfassteProben(AssignmentDetailActivitiy.this.getContentResolver(), assignmentId);
				
				i.putExtra(Constants.SAMPLES_DATA, actData);
				i.putExtra(Constants.ASSIGNMENT_ID, assignmentId);
				i.putExtra(Constants.APP_USER, mUser);
				startActivity(i);
				
	}});
	}

	/**
	 * Returns every sample row whose assignment_id matches, as SampleData objects in cursor order,
	 * or an empty list when there are none. Column indices are looked up by name for each row.
	 */
	private ArrayList<SamplesTable.SampleData> getErfassteProben(ContentResolver cr, long assignment_id)
	{
		ArrayList<SamplesTable.SampleData> proben = new ArrayList<SamplesTable.SampleData>();  
		
		Cursor c = cr.query(TWZContentProvider.SAMPLE_CONTENT_URI,
				SamplesTable.ALL_COLUMNS, "assignment_id = ?", new String[]{assignment_id+""}, null);
		
		if (c.moveToFirst()) {
			do {
				
				long assignmentId = c.getLong(c.getColumnIndex("assignment_id"));
				String sampler_id = c.getString(c.getColumnIndex("sampler_id"));
				String location = c.getString(c.getColumnIndex("location"));
				String description = c.getString(c.getColumnIndex("description"));
				String desinfectant = c.getString(c.getColumnIndex("desinfectant"));
				String temperature = c.getString(c.getColumnIndex("temperature"));
				String temperature_max = c.getString(c.getColumnIndex("temperature_max"));
				String barcode = c.getString(c.getColumnIndex("barcode"));

				SamplesTable.SampleData probenDaten = new SamplesTable.SampleData(assignmentId, sampler_id, location, description,
						desinfectant, temperature, temperature_max, barcode);
				
				proben.add(probenDaten);
				Log.d("TAG", "Probe: "+probenDaten.toString());
			} while (c.moveToNext());
		}
		c.close();
		
		return proben;
	}
	
	
	
	private void fillData(Uri uri) {
		String[] projection = {"assignment._id", 
				"samplers.first_name", "samplers.last_name",
				"assignment.appointment_date",
				"facilities.caption", "facilities.address", 
				"facilities.zip", "facilities.city",
				"proprietors.name", "proprietors.ap"};

		// Selection and sort are null; the URI alone selects the assignment row.
		Cursor cursor = getContentResolver().query(uri, projection, null,
				null, null);

		if (cursor != null) {
			// Only the first row is read; values are looked up by bare column names such as name
			// and caption, not by the table-qualified names in the projection.
			cursor.moveToFirst();
			proprietorName.setText(cursor.getString(cursor
					.getColumnIndexOrThrow("name")));

			proprietorAp.setText(cursor.getString(cursor
					.getColumnIndexOrThrow("ap")));

			facilityDesc.setText(cursor.getString(cursor
					.getColumnIndexOrThrow("caption")));

			facilityAdress.setText(cursor.getString(cursor
					.getColumnIndexOrThrow("address")));

			// First and last name are joined with one space, and zip and city below are joined the
			// same way, e.g. zip 12345 and its city give "12345 " followed by the city.
			String samplerFullname = cursor.getString(cursor
					.getColumnIndexOrThrow("first_name"))
					+ " "
					+ cursor.getString(cursor
							.getColumnIndexOrThrow("last_name"));
			samplerName.setText(samplerFullname);

			String plzOrt = cursor.getString(cursor
					.getColumnIndexOrThrow("zip"))
					+ " "
					+ cursor.getString(cursor
							.getColumnIndexOrThrow("city"));
			facilityZipCity.setText(plzOrt);
			String strDate = cursor.getString(cursor
					.getColumnIndexOrThrow("appointment_date"));
			// A missing date, null or the text "null", shows as " --- "; otherwise it is converted
			// from the database format to the German format, and on a parse failure the view keeps
			// its previous text.
			if(strDate == null || strDate.equals("null"))
				assignmentAppointmentdate.setText(" --- "); 
			else
				try {
					Date d = TWZDatabaseHelper.DB_DATEFORMAT.parse(strDate);
					assignmentAppointmentdate.setText(TWZDatabaseHelper.DATEFORMAT_DE.format(d));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			
			cursor.close();
		}
		// Runs even when the assignment query returned no cursor; the count is shown as plain
		// text, e.g. "3".
		probenAnzahl = getErfassteProben(getContentResolver(), assignmentId).size();
		assignmentProbenErfasst.setText(""+probenAnzahl);
	}
	
}
