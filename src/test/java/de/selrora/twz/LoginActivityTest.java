package de.selrora.twz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import de.selrora.twz.database.AppUserTable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

	@Test
	public void showsTheManifestVersion() {
		LoginActivity login = startApp();
		assertEquals("Version 1.0", ((TextView) login.findViewById(R.id.txt_version)).getText().toString());
	}

	@Test
	public void offlineLoginChecksTheStoredAppUser() {
		offline();
		storeAppUser(7, "meier", "geheim", 3);
		LoginActivity login = startApp();

		assertNull(login(login, "meier", "falsch"));
		assertEquals("Benutzername oder Passwort ist falsch!", ShadowToast.getTextOfLatestToast());

		Intent main = login(login, "meier", "geheim");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		AppUserTable.AppUser user = (AppUserTable.AppUser) main.getSerializableExtra(Constants.APP_USER);
		assertEquals(7, user.getId());
		assertEquals(3, user.getCustomer_id());
	}
}
