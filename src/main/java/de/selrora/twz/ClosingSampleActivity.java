/*
 * Screen where the user ends an assignment: one button writes the entered note, the realized
 * state, the current time as termination date and the user as sampler. Those are the values
 * BackgroundSync later selects for upload. It then returns to MainActivity, and the back key is
 * swallowed so the screen can only be left through that button.
 */
package de.selrora.twz;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import de.selrora.twz.contentprovider.TWZContentProvider;
import de.selrora.twz.database.AppUserTable;
import de.selrora.twz.database.TWZDatabaseHelper;

import java.util.Date;

public class ClosingSampleActivity extends CustomActivity {

	private final static String TAG = "ClosingSampleAcivity";
	private AppUserTable.AppUser mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate start");
		setContentView(R.layout.sample_complete);

		final Bundle extras = getIntent().getExtras();
		// The intent must carry the app user and the assignment id; getLong yields 0 if the id
		// extra is missing.
		mUser = (AppUserTable.AppUser) extras.get(Constants.APP_USER);
		final long assignmentId = extras.getLong(Constants.ASSIGNMENT_ID);

		final EditText assignmentNote = (EditText) findViewById(R.id.sample_complete_assignment_note);
		Button complete = (Button) findViewById(R.id.sample_complete_finish);

		complete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "samples complete onClick start");
				ContentResolver cr = getContentResolver();
				
				Log.d(TAG, "Speichern des Assignment id=" + assignmentId);
				//Assignment uri
				Uri updateAssignmentUri = Uri.parse(TWZContentProvider.ASSIGNMENT_CONTENT_URI+"/"+assignmentId);
				
				ContentValues values = new ContentValues();
				values.put("note", assignmentNote.getText().toString());
				// Setting this state, together with sampler_id below, makes the assignment match
				// the upload query of the next sync.
				values.put("state_id", Constants.ASSIGNMENT_STATE_REALIZED);
				values.put("termination_date", TWZDatabaseHelper.DB_DATEFORMAT.format(new Date()));
				values.put("sampler_id", mUser.getId());
				String where ="_id = ? ";
				Log.d(TAG, "values="+values);
		
				String[] args ={""+assignmentId};
				
				// The row is addressed both by the id in the URI and by the _id where clause.
				int ret = cr.update(updateAssignmentUri, values, where, args); 
				
				Log.d(TAG, "Speichern des Assignments beendet ret="+ret);
				
				Intent i = new Intent(ClosingSampleActivity.this,
						MainActivity.class);
				// CLEAR_TOP removes the sample screens above an existing MainActivity, so back
				// cannot return to them.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra(Constants.APP_USER, mUser);
				startActivity(i);
				Log.d(TAG, "samples complete onClick ende");
			}
		});
	}


	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
	    // Consuming the back key keeps the user from leaving without closing the assignment.
	    if (keycode == KeyEvent.KEYCODE_BACK) {
	    	// Zurück-Taste wird unterbunden
	    	return true;
	    } else {
	    	return super.onKeyDown(keycode, event);
	    }
	    
	}
}
