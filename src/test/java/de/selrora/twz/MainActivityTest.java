/*
 * Builds MainActivity with a user extra and checks that its two tabs start the samples and
 * assignments screens, each with that user.
 */
package de.selrora.twz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import de.selrora.twz.database.AppUserTable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

	@Test
	public void hasTheSamplesAndAssignmentsTabs() {
		AppUserTable.AppUser user = new AppUserTable.AppUser(7, "meier", "geheim", 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra(Constants.APP_USER, user)).setup().get();

		TabHost tabs = main.getTabHost();
		assertTab(tabs, "Proben", SamplesActivity.class);
		assertTab(tabs, "Termine", AssignmentActivity.class);
	}

	private static void assertTab(TabHost tabs, String tag, Class<?> screen) {
		// Reads the content intent from the tab's spec and checks its target class and the
		// username it carries.
		Intent intent = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		AppUserTable.AppUser user = (AppUserTable.AppUser) intent.getSerializableExtra(Constants.APP_USER);
		assertEquals("meier", user.getUsername());
	}
}
