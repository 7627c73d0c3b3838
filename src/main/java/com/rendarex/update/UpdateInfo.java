/*
 * Holds the size and version of the online app; only the version can be read back.
 */
package com.rendarex.update;

/**
 * Angaben zur Online-App aus /Downloads/twz-android-app.json.
 */
public class UpdateInfo {

	private int size;
	private String version;

	public void setSize(int size) {
		this.size = size;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}
}
