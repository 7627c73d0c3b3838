/*
 * Checks the Proben tab: the list of the user's closed assignments, and the sync that opening the
 * tab or button1 runs against the server set in AppTest. waitForSync blocks until the sync ends
 * and returns the error message, or null. Helpers read the open assignments and close one as the
 * sample and closing screens would, so a sync has something to upload. Further cases cover refused
 * samples, a refused login, an update in place of a sync, and exit in demo mode.
 */
package de.selrora.twz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ListView;

import de.selrora.twz.contentprovider.TWZContentProvider;
import de.selrora.twz.database.AppUserTable;

import java.io.File;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SamplesActivityTest extends AppTest {

	/**
	 * Ids of the assignments still open, with state below 3, in ascending order.
	 */
	private Cursor openAssignments() {
		return app.getContentResolver().query(TWZContentProvider.ASSIGNMENT_CONTENT_URI, new String[] { "assignment._id" },
				"state_id < 3", null, "assignment._id");
	}

	/** Closes an assignment with one sample, as the sample and closing screens store it. */
	private void close(int assignment, String barcode, String note) {
		// Stores one sample with the given barcode, then sets state 3 and sampler 5 on the
		// assignment. The note is set only when given, so both forms get uploaded.
		insert(TWZContentProvider.SAMPLE_CONTENT_URI, "assignment_id", assignment, "sampler_id", 5,
				"barcode", barcode, "location", "Keller", "temperature", "12");
		ContentValues done = new ContentValues();
		done.put("state_id", "3");
		done.put("sampler_id", 5);
		if (note != null) {
			done.put("note", note);
		}
		app.getContentResolver().update(Uri.parse(TWZContentProvider.ASSIGNMENT_CONTENT_URI + "/" + assignment), done,
				null, null);
	}

	@Test
	public void listsTheUsersClosedAssignmentsByTerminationDate() {
		SamplesActivity samples = openTab(loginOffline(), "Proben", SamplesActivity.class).get();

		ListView list = (ListView) samples.findViewById(R.id.samplesTable);
		// Only closed assignments of sampler 5 appear: 105 and 107, not 108 of sampler 6. They
		// ascend by termination date, so 107 leads.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("107", cell(list, 0, R.id.samplesrow_assignmentNumber));
		assertEquals("01.09.2026", cell(list, 0, R.id.samplesrow_termination_date));
		assertEquals("Schwimmhalle", cell(list, 0, R.id.samplesrow_facility));
		assertEquals("105", cell(list, 1, R.id.samplesrow_assignmentNumber));
	}

	@Test
	public void syncUploadsClosedAssignmentsAndReplacesTheLocalRows() throws Exception {
		Intent main = login(startApp(), "meier", "geheim");
		SamplesActivity samples = openTab(main, "Proben", SamplesActivity.class).get();
		// The sync run on opening the tab fills the store. Its first two open assignments are then
		// closed locally with unique barcodes from nanoTime.
		assertNull(waitForSync());
		Cursor open = openAssignments();
		assertTrue(open.moveToFirst());
		int closed = open.getInt(0);
		assertTrue(open.moveToNext());
		int closedWithoutNote = open.getInt(0);
		int before = open.getCount();
		open.close();

		close(closed, String.valueOf(System.nanoTime()), "alles gut");
		close(closedWithoutNote, String.valueOf(System.nanoTime()), null);
		samples.findViewById(R.id.button1).performClick();
		assertNull(waitForSync());
		open = openAssignments();
		// After a second sync both are gone and the rest remain, so the server's rows replaced the
		// local ones.
		assertEquals(before - 2, open.getCount());
		while (open.moveToNext()) {
			assertFalse(open.getInt(0) == closed || open.getInt(0) == closedWithoutNote);
		}
		open.close();
	}

	@Test
	public void aClosedAssignmentWhoseSamplesTheServerRefusesStaysForTheNextSync() throws Exception {
		SamplesActivity samples = openTab(login(startApp(), "meier", "geheim"), "Proben", SamplesActivity.class).get();
		assertNull(waitForSync());
		Cursor open = openAssignments();
		String barcode = String.valueOf(System.nanoTime());
		// Up to two open assignments are closed with the same barcode. The server refuses it and
		// says so in the error dialog, and one closed assignment stays locally with its note.
		for (int i = 0; i < 2 && open.moveToNext(); i++) {
			close(open.getInt(0), barcode, "Barcode doppelt");
		}
		open.close();

		samples.findViewById(R.id.button1).performClick();
		assertTrue(waitForSync().contains("Barcode " + barcode + " ist schon vergeben"));
		Cursor kept = app.getContentResolver().query(TWZContentProvider.ASSIGNMENT_CONTENT_URI,
				new String[] { "assignment.note" }, "state_id = 3", null, null);
		assertEquals(1, kept.getCount());
		kept.moveToFirst();
		assertEquals("Barcode doppelt", kept.getString(0));
		kept.close();
	}

	@Test
	public void aRefusedLoginDeletesTheAppUserAndReturnsToLogin() throws Exception {
		// Saves the live network, logs in offline against a stored user with another password,
		// then restores the network so the tab's sync sends those credentials.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		offline();
		insert(TWZContentProvider.APP_USER_CONTENT_URI, "_id", 5, "username", "meier", "password",
				AppUserTable.hashPassword("alt"), "customer_id", 1);
		Intent main = login(startApp(), "meier", "alt");
		shadowOf(cm).setActiveNetworkInfo(network);

		SamplesActivity samples = openTab(main, "Proben", SamplesActivity.class).get();
		assertEquals("Login fehlgeschlagen", waitForSync());
		// The failure dialog's neutral button returns to LoginActivity, and the stored app user
		// has been removed.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);

		assertEquals(LoginActivity.class.getName(), next(samples).getComponent().getClassName());
		Cursor users = app.getContentResolver().query(TWZContentProvider.APP_USER_CONTENT_URI, null, null, null, null);
		assertEquals(0, users.getCount());
		users.close();
	}

	@Test
	public void aNewerVersionIsDownloadedAndInstalledInsteadOfSyncing() throws Exception {
		// Lowering the installed versionName to 0.9 makes the online version newer, so the package
		// is downloaded instead of syncing.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		Intent main = login(startApp(), "meier", "geheim");
		SamplesActivity samples = openTab(main, "Proben", SamplesActivity.class).get();
		assertNull(waitForSync());

		Intent install = next(samples);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The package lands in the app's files directory with the stub's length. No assignment was
		// synced, so the open list is empty.
		assertEquals(app.getFileStreamPath("twz-android-app.apk"), apk);
		assertEquals(new File("stubs/twz-android-app.apk").length(), apk.length());
		Cursor open = openAssignments();
		assertEquals(0, open.getCount());
		open.close();
	}

	@Test
	public void exitInDemoModeDeletesTheAppData() throws Exception {
		Intent main = login(startApp(), "DEMO:meier", "geheim");
		// In demo mode the tab's tag carries a DEMO suffix.
		SamplesActivity samples = openTab(main, "Proben (DEMO)", SamplesActivity.class).get();
		assertNull(waitForSync());
		assertTrue(app.getDatabasePath("twz.db").exists());

		SecurityManager none = System.getSecurityManager();
		// The security manager turns System.exit into an exception carrying its status.
		// checkPermission allows everything else, including restoring the old manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			samples.findViewById(R.id.button_exit).performClick();
			fail();
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(none);
		}
		// Exit finished the screen with status 0 and removed the database file.
		assertTrue(samples.isFinishing());
		assertFalse(app.getDatabasePath("twz.db").exists());
	}
}
