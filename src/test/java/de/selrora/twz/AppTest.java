package de.selrora.twz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import de.selrora.twz.contentprovider.TWZContentProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
	protected LoginActivity startApp() {
		ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
		Intent relaunch = next(first.get());
		first.pause();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, relaunch).setup().get();
		first.stop().destroy();
		return login;
	}

	/** Types the credentials and presses login; returns the screen it started, or null. */
	protected static Intent login(LoginActivity login, String username, String password) {
		((EditText) login.findViewById(R.id.login_username)).setText(username);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_login).performClick();
		return next(login);
	}

	protected void storeAppUser(int id, String username, String password, int customerId) {
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("username", username);
		cv.put("password", password);
		cv.put("customer_id", customerId);
		app.getContentResolver().insert(TWZContentProvider.APP_USER_CONTENT_URI, cv);
	}
}
