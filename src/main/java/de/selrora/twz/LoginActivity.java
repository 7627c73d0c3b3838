/*
 * Shows the login screen and, when the button is tapped, picks a server from the username prefix,
 * checks the credentials online or offline, and opens MainActivity with the resulting user. The
 * prefix branch writes static Constants fields, and LadeBenutzerdatenOnline reads them when it
 * builds its APIConnector, so the branch must run first. Online, a successful login fetches the
 * samplers and upserts them into the sampler table. It then reads the user's sampler row to get id
 * and customer_id, and replaces the cached app-user row, storing a hashed password. Offline, that
 * cached row is checked instead, and both paths return null on failure.
 */
package de.selrora.twz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rendarex.Helper;

import de.selrora.twz.api.APIConnector;
import de.selrora.twz.contentprovider.TWZContentProvider;
import de.selrora.twz.database.AppUserTable;
import de.selrora.twz.database.SamplersTable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends CustomActivity {

	private static final String TAG = "LoginActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);

		Button login = (Button) findViewById(R.id.login_login);
		final EditText conUsername = (EditText) findViewById(R.id.login_username);
		final EditText conPassword = (EditText) findViewById(R.id.login_password);
		TextView txt_version  = (TextView) findViewById(R.id.txt_version);

		Helper helper = new Helper(this);
		
		txt_version.setText("Version " + helper.getAppVersion());
		

		// alert box
		final AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
		alertBox.setTitle("Fehler");
		alertBox.setIcon(R.drawable.ic_alert);
		alertBox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// do nothing
			}
		});

		// login button
		login.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String username = conUsername.getText().toString();
				String password = conPassword.getText().toString();

				Log.d("LOGIN", "username=" + username);

				// The prefix check is case-sensitive, and the substring length equals the prefix
				// length, so "DEMO:xyz" logs in as "xyz" and "VM:xyz" also gives "xyz". Both
				// prefixed branches set Constants.DEMO to true, which MainActivity reads for its
				// tab titles.
				if (username.startsWith("DEMO:")) {
					Log.d("LOGIN", "lade DEMO version");
					Toast.makeText(LoginActivity.this, "DEMO-System", Toast.LENGTH_LONG).show();
					
					// DEMO
					username = username.substring(5);
					Constants.SERVER_URL = "demo.server.example";
					Constants.SERVER_PORT = 80;
					Constants.SERVER_HTTPS = false;
					Constants.DEMO = true;
				} else if (username.startsWith("VM:")) { 
					Log.d("LOGIN", "lade VM version");
					Toast.makeText(LoginActivity.this, "VM-System", Toast.LENGTH_LONG).show();
					
					// VM
					username = username.substring(3);
					Constants.SERVER_URL = "10.0.0.62";
					Constants.SERVER_PORT = 80;
					Constants.SERVER_HTTPS = false;
					Constants.DEMO = true;
				} else {
					Log.d("LOGIN", "lade LIVE version");
										
					// LIVE
					Constants.SERVER_URL = "www.server.example";
					Constants.SERVER_PORT = 443;
					Constants.SERVER_HTTPS = true;
					Constants.DEMO = false;
				}
				
				// This stays null when the chosen path fails, which leads to the wrong-credentials
				// toast below.
				AppUserTable.AppUser user = null;

				// pruefen ob internet vorhanden ist
				Helper helper = new Helper(LoginActivity.this);
				// Whether helper.istInternetVorhanden() returns true alone decides the path: a
				// failed online check never falls back to the local cache.
				if (helper.istInternetVorhanden()) {
					// ONLINE
					Log.d(TAG, "internet vorhanden, pr\u00fcfe Password online");
					user = LadeBenutzerdatenOnline(username, password);
					if (user == null) {
						Log.d(TAG, "Kein Benuter online gefunden");
					} else {
						Log.d(TAG, "Benutzer online gefunden: " + user);
					}

				} else {
					// OFFLINE
					Log.d(TAG, "internet nicht vorhanden, pr\u00fcfe Password offline");
					user = LadeBenutzerdatenOffline(username, password);
					if (user == null) {
						Log.d(TAG, "Kein Benuter offline gefunden");
					} else {
						Log.d(TAG, "Benutzer offline gefunden: " + user);
					}

				}

				if (user != null) {
					
					Intent myIntent = new Intent(LoginActivity.this, MainActivity.class);
					// The user object travels to MainActivity as an intent extra under
					// Constants.APP_USER, and MainActivity reads it back from there.
					myIntent.putExtra(Constants.APP_USER, user);
					LoginActivity.this.startActivity(myIntent);
					
				} else {
					Toast.makeText(LoginActivity.this, "Benutzername oder Passwort ist falsch!", Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	/**
	 * L\u00e4dt die Benutzerdaten Offline (aus lokaler DB)
	 * 
	 * @return benutzer oder null
	 */
	private AppUserTable.AppUser LadeBenutzerdatenOffline(String username, String password) {
		// Only the first row matching the username is checked. The returned user carries the typed
		// plain password, not the stored value.
		AppUserTable.AppUser user = null;

		Log.d(TAG, "LadeBenutzerdatenOffline(" + username + ") start");

		ContentResolver cr = getContentResolver();
		Cursor c = cr.query(TWZContentProvider.APP_USER_CONTENT_URI, AppUserTable.ALL_COLUMNS, "username = ?", new String[] { username }, null);

		if (c.moveToFirst()) {
			Log.d("LOGIN", "username in db gefunden");
			String dbPassword = c.getString(c.getColumnIndexOrThrow("password"));

			// checkPassword receives the plain entry and the stored value, which the online path
			// wrote through hashPassword.
			if (AppUserTable.checkPassword(password, dbPassword)) {
				// Password stimmt ueberein
				user = new AppUserTable.AppUser(c.getInt(c.getColumnIndexOrThrow("_id")), c.getString(c.getColumnIndexOrThrow("username")),
						password, c.getInt(c.getColumnIndexOrThrow("customer_id")));
			}

		}
		c.close();

		Log.d(TAG, "LadeBenutzerdatenOffline() return = " + user);
		return user;

	}

	/**
	 * Online (vom Server)
	 * 
	 * @return benutzer oder null
	 */
	private AppUserTable.AppUser LadeBenutzerdatenOnline(String username, String password) {
		AppUserTable.AppUser user = null;

		Log.d(TAG, "LadeBenutzerdatenOnline(" + username + ") start");

		// The dialog cannot be cancelled by the user. It is dismissed after the try block, so it
		// closes on success, on rejection and on any exception.
		ProgressDialog pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("Lade Daten von Server...");
		pd.setCancelable(false);
		pd.show();
	
		APIConnector api = new APIConnector(Constants.SERVER_URL, Constants.SERVER_PORT, getApplicationContext(), Constants.SERVER_HTTPS);
		
		Log.d("LOGIN","SERVER_URL=" + Constants.SERVER_URL + " SERVER_PORT=" + Constants.SERVER_PORT);
		
		Cursor c = null;
		try {
			// If login returns false, no samplers are fetched and the local cache is left
			// untouched.
			if (api.login(username, password)) {
				Log.d("LOGIN", "api.login(" + username + ") TRUE");
				
				// The samplers must be stored first, because the lookup below finds the user's id
				// and customer_id in the sampler table by username.
				JSONArray jSamplers = api.getSamplers();
				ContentResolver cr = getContentResolver();
				insertSamplers(jSamplers, cr);
				
				// Benutzer in der DB suchen und customer ermitteln
				c = cr.query(TWZContentProvider.SAMPLER_CONTENT_URI, new String[] { "_id", "customer_id" }, "username = ?", new String[] {username}, null);
				
				if (c.moveToFirst()) {
					
					Log.d("LOGIN","api.login row found");
					
					int id = c.getInt(c.getColumnIndex("_id"));
					int c_id= c.getInt(c.getColumnIndex("customer_id"));
					
					// This first user uses the sampler's _id. It is replaced below by the inserted
					// row's id, but it is kept if that insert throws.
					user = new AppUserTable.AppUser(id, username, password,c_id);
					
					ContentValues cv = new ContentValues();
					cv.put("username", username);
					cv.put("password", AppUserTable.hashPassword(password));
					cv.put("customer_id", c_id);
					// The cached app-user row reuses the sampler's _id as its own key.
					cv.put("_id", c.getInt(c.getColumnIndexOrThrow("_id")));
					
					try {
						Log.d(TAG,"L\u00f6sche alten App-User");
						// The old row for this username is deleted first, so the insert does not
						// collide with it. A failed delete is only logged, and the insert is still
						// tried.
						cr.delete(TWZContentProvider.APP_USER_CONTENT_URI, "username = ?", new String[]{username} );
						Log.d(TAG,"L\u00f6sche alten App-User ... done");
					} catch (Exception ce) {
						Log.e(TAG, "Fehler beim L\u00f6schen des alten App-Users", ce);
					}
					
					
					try {
						Log.d(TAG,"Insert new App-User");
						Uri newUser = cr.insert(TWZContentProvider.APP_USER_CONTENT_URI, cv);
						
						// The new row id is parsed from the last path segment of the returned URI.
						// If the insert returns null, the resulting exception is caught and the
						// earlier user is kept.
						user = new AppUserTable.AppUser(Integer.valueOf(newUser.getLastPathSegment()), username, password,c_id);
						
						Log.d(TAG,"Insert new App-User ... done");
					} catch (Exception ce) {
						Log.e(TAG, "Fehler beim insert neuer App-Users", ce);
					}
					
				} else {
					Log.d("LOGIN", "api.login no rows found");
				}

				c.close();
			} else {
				// Benutzername oder Passwort falsch
				Log.d("LOGIN", "api.login(" + username + ") FALSE");
			}

		} catch (Exception e) {
			Log.e("LOGIN", "Keine Verbindung zum Server", e);
			user = null;
		}
		pd.dismiss();

		Log.d(TAG, "LadeBenutzerdatenOnline return=" + user);
		return user;
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// The window format is switched to 32-bit RGBA once the activity is attached to its
		// window.
		window.setFormat(PixelFormat.RGBA_8888);
	}
	
	/**
	 * Each array element wraps its data under the key "Sampler". If exactly one row already has
	 * that "id", the row is updated through ".../id"; otherwise a new row is inserted. A malformed
	 * element throws JSONException and is skipped, and the remaining elements are still processed.
	 */
	private void insertSamplers(JSONArray jSamplers, ContentResolver cr) {
		for (int i = 0; i < jSamplers.length(); i++) {
			try {
				JSONObject jSampler = jSamplers.getJSONObject(i).getJSONObject("Sampler");
				ContentValues cvs = convertJSONObject(jSampler, SamplersTable.ALL_COLUMNS_ONLINE, SamplersTable.ALL_COLUMNS);
				String sampler_id = jSampler.getString("id");
				Cursor exist = cr.query(TWZContentProvider.SAMPLER_CONTENT_URI, new String[] { "_id" }, "_id = ?",
						new String[] { sampler_id }, null);
				if (exist.getCount() == 1) {
					Uri updateSamplerUri = Uri.parse(TWZContentProvider.SAMPLER_CONTENT_URI + "/" + sampler_id);
					cr.update(updateSamplerUri, cvs, null, null);
				} else {
					cr.insert(TWZContentProvider.SAMPLER_CONTENT_URI, cvs);
				}
				exist.close();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * from[i] is copied into the column to[i], so the two arrays must be parallel and to must be
	 * at least as long as from. Every value is stored as a string, and a missing key throws, which
	 * drops the whole sampler.
	 */
	private ContentValues convertJSONObject(JSONObject jObject, String[] from, String[] to) throws JSONException {
		ContentValues cvs = new ContentValues();
		for (int i = 0; i < from.length; i++)
			cvs.put(to[i], jObject.getString(from[i]));
		return cvs;
	}
}
