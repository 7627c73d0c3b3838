package de.selrora.twz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.selrora.twz.contentprovider.TWZContentProvider;
import de.selrora.twz.database.AppUserTable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starts each test as a fresh process would, and drives screens as the system does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Context app;

	@Before
	public void freshProcess() {
		app = RuntimeEnvironment.getApplication();
		Constants.SERVER_URL = "www.server.example";
		Constants.SERVER_PORT = 443;
		Constants.SERVER_HTTPS = true;
		Constants.DEMO = false;
		CustomActivity.mLockstatus = true;
		CustomActivity.mSkipLock = false;
	}

	protected void offline() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	protected static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The launcher's start: the first resume is locked and hands over to a new login screen. */
	protected ActivityController<LoginActivity> startApp() {
		ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
		Intent relaunch = next(first.get());
		first.pause();
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, relaunch).setup();
		first.stop().destroy();
		return login;
	}

	/**
	 * Types the credentials and presses login; returns the screen it started, or null. The login
	 * screen pauses when it starts another, as it would on a device.
	 */
	protected static Intent login(ActivityController<LoginActivity> login, String username, String password) {
		LoginActivity screen = login.get();
		((EditText) screen.findViewById(R.id.login_username)).setText(username);
		((EditText) screen.findViewById(R.id.login_password)).setText(password);
		screen.findViewById(R.id.login_login).performClick();
		Intent started = next(screen);
		if (started != null) {
			login.pause();
		}
		return started;
	}

	/** Logs in offline as "meier" (id 5, customer 1) over a filled store; returns MainActivity's intent. */
	protected Intent loginOffline() {
		offline();
		fillStore();
		insert(TWZContentProvider.APP_USER_CONTENT_URI, "_id", 5, "username", "meier", "password",
				AppUserTable.hashPassword("geheim"), "customer_id", 1);
		return login(startApp(), "meier", "geheim");
	}

	/** Goes on to the screen that the current one started; the current one pauses first. */
	protected static <T extends Activity> ActivityController<T> go(ActivityController<?> from, Class<T> to) {
		Intent intent = next(from.get());
		assertEquals(to.getName(), intent.getComponent().getClassName());
		from.pause();
		return Robolectric.buildActivity(to, intent).setup();
	}

	/** Opens MainActivity with the login's intent and starts a tab's screen as its TabHost does. */
	protected static <T extends Activity> ActivityController<T> openTab(Intent main, String tag, Class<T> screen) {
		MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		Intent tab = shadowOf(shadowOf(mainActivity.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return Robolectric.buildActivity(screen, tab).setup();
	}

	protected static String cell(ListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	protected void insert(Uri uri, Object... keysAndValues) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			cv.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
		}
		app.getContentResolver().insert(uri, cv);
	}

	/** A local store as a sync of the user "meier" (id 5, customer 1) leaves it. */
	protected void fillStore() {
		insert(TWZContentProvider.CUSTOMER_CONTENT_URI, "_id", 1, "company", "Labor Nord");
		insert(TWZContentProvider.SAMPLER_CONTENT_URI, "_id", 5, "username", "meier", "first_name", "Eva",
				"last_name", "Meier", "customer_id", 1);
		insert(TWZContentProvider.SAMPLER_CONTENT_URI, "_id", 6, "username", "schulz", "first_name", "Tom",
				"last_name", "Schulz", "customer_id", 1);
		insert(TWZContentProvider.PROPRIETOR_CONTENT_URI, "_id", 11, "customer_id", 1, "name", "Hausverwaltung Elbe",
				"ap", "Frau Lang");
		insert(TWZContentProvider.PROPRIETOR_CONTENT_URI, "_id", 12, "customer_id", 1, "name", "Stadtwerke Nord",
				"ap", "Herr Voss");
		insert(TWZContentProvider.FACILITY_CONTENT_URI, "_id", 21, "customer_id", 1, "proprietor_id", 11,
				"caption", "Wohnanlage Elbblick", "address", "Elbstr. 10", "zip", "22763", "city", "Hamburg");
		insert(TWZContentProvider.FACILITY_CONTENT_URI, "_id", 22, "customer_id", 1, "proprietor_id", 12,
				"caption", "Schwimmhalle", "address", "Badweg 3", "zip", "20099", "city", "Hamburg");
		assignment(101, 5, 21, 1, null, null);
		assignment(102, 5, 22, 2, "2026-12-20 10:00:00", null);
		assignment(103, 6, 21, 2, "2026-12-18 09:00:00", null);
		assignment(105, 5, 21, 3, "2026-10-10 09:00:00", "2026-10-10 11:00:00");
		assignment(107, 5, 22, 3, "2026-09-01 07:00:00", "2026-09-01 08:00:00");
		assignment(108, 6, 22, 3, "2026-08-01 07:00:00", "2026-08-01 08:00:00");
	}

	private void assignment(int id, int samplerId, int facilityId, int state, String appointment, String termination) {
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("customer_id", 1);
		cv.put("proprietor_id", facilityId - 10);
		cv.put("sampler_id", samplerId);
		cv.put("facility_id", facilityId);
		cv.put("state_id", state);
		cv.put("appointment_date", appointment);
		cv.put("termination_date", termination);
		app.getContentResolver().insert(TWZContentProvider.ASSIGNMENT_CONTENT_URI, cv);
	}

	protected static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits until the sync has dismissed its progress dialog (shown before its thread starts, and
	 * dismissed in its finally) and its thread has left BackgroundSync, running what it posts to
	 * the main thread. Returns the message of the "Fehler" dialog, or null when the sync showed none.
	 */
	protected static String waitForSync() throws InterruptedException {
		Dialog progress = ShadowDialog.getLatestDialog();
		long end = System.currentTimeMillis() + 60000;
		while ((progress.isShowing() || syncRunning()) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		Dialog latest = ShadowDialog.getLatestDialog();
		return latest instanceof ProgressDialog ? null : shadowOf((AlertDialog) latest).getMessage().toString();
	}

	private static boolean syncRunning() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(BackgroundSync.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}
}
