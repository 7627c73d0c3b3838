/*
 * Checks the server for a newer app version and installs it. getOnlineAppVersion asks an
 * APIConnector built from Constants for the update info and keeps it in updateinfo.
 * getOnlineUpdate downloads the APK into the app's files directory and hands it to the package
 * installer through a view intent.
 */
package com.rendarex.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import de.selrora.twz.Constants;
import de.selrora.twz.api.APIConnector;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AutoUpdate {

	private static final String TAG = "AutoUpdate";
	private Context context;
	private UpdateInfo updateinfo = null;

	public AutoUpdate(Context context) {
		Log.d(TAG, "AutoUpdate() Konstruktor");
		this.context = context;
	}

	/**
	 * Returns null when the server sends no update info; any failure is logged with its cause and
	 * rethrown as a new Exception that carries only the German message.
	 */
	public String getOnlineAppVersion() throws Exception {
		String ret = null;
		try {
			Log.d(TAG, "getOnlineAppVersion() start");
			APIConnector api = new APIConnector(Constants.SERVER_URL,
					Constants.SERVER_PORT, context, Constants.SERVER_HTTPS);
			Log.d(TAG, "SERVER_URL=" + Constants.SERVER_URL + " SERVER_PORT="
					+ Constants.SERVER_PORT);
			updateinfo = api.getUpdateinfo();
			if (updateinfo != null)
				ret = updateinfo.getVersion();
		} catch (Exception ex) {
			String errorMsg = "Fehler beim Ermitteln der Online-App-Version!";
			Log.e(TAG, errorMsg, ex);
			throw new Exception(errorMsg);
		}
		Log.d(TAG, "getOnlineAppVersion() ende: ret=" + ret);
		return ret;
	}

	public boolean getOnlineUpdate() {
		boolean ret = false;
		Log.d(TAG, "getOnlineUpdate start");
		try {
			String apkurl = "";
			if (Constants.SERVER_HTTPS) {
				apkurl = "https://";
			} else {
				apkurl = "http://";
			}
			apkurl += Constants.SERVER_URL + "/Downloads/" + "twz-android-app.apk";
			Log.d(TAG, "lade app von " + apkurl);
			URL url = new URL(apkurl);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod("GET");
			// no request body: with output on, Android's connection would send a POST
			c.setDoOutput(false);
			c.connect();

			Log.d(TAG, "Verbindung hergestellt, lade apk ...");
			// world readable so that the package installer can access the file
			FileOutputStream fos = context.openFileOutput(
					"twz-android-app.apk", Context.MODE_WORLD_READABLE);
			InputStream is = c.getInputStream();

			byte[] buffer = new byte[1024];
			int len1 = 0;
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((len1 = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len1);
			}
			fos.close();
			is.close();

			Log.d(TAG, "apk erfolgreich runtergeladen, starte Installer...");
			// true means the download finished; it stays true even if starting the installer below
			// throws, since that exception is only logged.
			ret = true;

			Intent promptInstall = new Intent(Intent.ACTION_VIEW).setDataAndType(
						Uri.fromFile(context
			.getFileStreamPath("twz-android-app.apk")),
			"application/vnd.android.package-archive");

			context.startActivity(promptInstall);
			Log.d(TAG, "installer gestartet");

		} catch (Exception e) {
			Log.e(TAG, "Fehler beim herunterladen der neuen App:", e);
		}

		Log.d(TAG, "getOnlineUpdate ende");
		return ret;
	}
}
