/*
 * Checks the login screen: its version line, the offline check against a stored app user, and the
 * online login with its server choice, stored user and synced samplers. Each login types
 * credentials into a fresh screen from startApp and reads the MainActivity intent it starts, or
 * null when refused.
 */
package de.selrora.twz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import de.selrora.twz.contentprovider.TWZContentProvider;
import de.selrora.twz.database.AppUserTable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

	@Test
	public void showsTheManifestVersion() {
		LoginActivity login = startApp().get();
		// The label puts a fixed prefix before the versionName from the package manager.
		assertEquals("Version 1.0", ((TextView) login.findViewById(R.id.txt_version)).getText().toString());
	}

	@Test
	public void offlineLoginChecksTheStoredAppUser() {
		// Offline, only the stored row decides: a wrong password gives null and a toast, and the
		// right one passes id 7 and customer 3 on in the user extra.
		offline();
		insert(TWZContentProvider.APP_USER_CONTENT_URI, "_id", 7, "username", "meier", "password",
				AppUserTable.hashPassword("geheim"), "customer_id", 3);
		ActivityController<LoginActivity> login = startApp();

		assertNull(login(login, "meier", "falsch"));
		assertEquals("Benutzername oder Passwort ist falsch!", ShadowToast.getTextOfLatestToast());

		Intent main = login(login, "meier", "geheim");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		AppUserTable.AppUser user = (AppUserTable.AppUser) main.getSerializableExtra(Constants.APP_USER);
		assertEquals(7, user.getId());
		assertEquals(3, user.getCustomer_id());
	}

	@Test
	public void onlineLoginPicksTheServerByPrefixAndStoresTheUser() {
		// With the network left on, the server set in AppTest answers; it returns id 5 and
		// customer 1, and HTTPS and non-demo stay set.
		ActivityController<LoginActivity> login = startApp();
		assertNull(login(login, "meier", "falsch"));
		assertEquals("Benutzername oder Passwort ist falsch!", ShadowToast.getTextOfLatestToast());

		Intent main = login(login, "meier", "geheim");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(Constants.SERVER_HTTPS);
		assertFalse(Constants.DEMO);
		AppUserTable.AppUser user = (AppUserTable.AppUser) main.getSerializableExtra(Constants.APP_USER);
		assertEquals(5, user.getId());
		assertEquals(1, user.getCustomer_id());

		ContentResolver cr = app.getContentResolver();
		Cursor c = cr.query(TWZContentProvider.APP_USER_CONTENT_URI, AppUserTable.ALL_COLUMNS, "username = ?",
				new String[] { "meier" }, null);
		assertTrue(c.moveToFirst());
		// Column 2 stores the password in a form that does not contain the typed text, and both
		// samplers were synced.
		assertFalse(c.getString(2).contains("geheim"));
		c.close();
		c = cr.query(TWZContentProvider.SAMPLER_CONTENT_URI, new String[] { "last_name" }, null, null, "last_name");
		assertEquals(2, c.getCount());
		c.close();

		// A DEMO: prefix switches to the demo host over plain http.
		assertNotNull(login(startApp(), "DEMO:meier", "geheim"));
		assertTrue(Constants.DEMO);
		assertEquals("demo.server.example", Constants.SERVER_URL);
		assertFalse(Constants.SERVER_HTTPS);

		// the stored form still serves the offline login, which hands the password on to the sync
		offline();
		user = (AppUserTable.AppUser) login(startApp(), "meier", "geheim").getSerializableExtra(Constants.APP_USER);
		assertEquals("geheim", user.getPassword());
	}
}
