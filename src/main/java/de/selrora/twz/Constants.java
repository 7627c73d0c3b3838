/*
 * Holds the shared settings: the mutable server host, port, HTTPS and demo switches, the intent
 * extra keys that pass the assignment, user and sample list between screens, and the assignment
 * state codes as strings.
 */
package de.selrora.twz;

public class Constants {
	public static String SERVER_URL = "www.server.example";
	public static int SERVER_PORT = 443;
	public static boolean SERVER_HTTPS = true;
	public static boolean DEMO = false;

	public static final String ASSIGNMENT_ID = "de.selrora.twz.assignment_id";
	public static final String APP_USER = "de.selrora.twz.appuser";
	public static final String SAMPLES_DATA = "de.selrora.twz.samplesdata";
	
	public static final String ASSIGNMENT_STATE_ASSIGNED  = "1";
	public static final String ASSIGNMENT_STATE_APPOINTED = "2";
	public static final String ASSIGNMENT_STATE_REALIZED = "3";
}
