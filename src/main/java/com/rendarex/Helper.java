package com.rendarex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;

/**
 * Kleine Hilfsfunktionen rund um App-Version, Datenverbindung und App-Daten.
 */
public class Helper {

	private static final String TAG = "Helper";
	private final Context context;

	public Helper(Context context) {
		this.context = context;
	}

	/**
	 * @return versionName aus dem Manifest, oder "" wenn sie nicht ermittelt werden kann
	 */
	public String getAppVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Fehler beim Ermitteln der App-Version", e);
			return "";
		}
	}

	/**
	 * @return true, wenn eine Datenverbindung aktiv ist
	 */
	public boolean istInternetVorhanden() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/**
	 * Löscht alle Daten der App (Datenbanken, Dateien, Einstellungen, Cache), die
	 * Bibliotheken bleiben.
	 */
	public void clearApplicationData() {
		File appDir = new File(context.getApplicationInfo().dataDir);
		String[] children = appDir.list();
		if (children == null) {
			return;
		}
		for (String child : children) {
			if (!child.equals("lib")) {
				deleteDir(new File(appDir, child));
				Log.d(TAG, "App-Daten gelöscht: " + child);
			}
		}
	}

	private static boolean deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		return dir.delete();
	}
}
