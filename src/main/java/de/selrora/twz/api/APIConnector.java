/*
 * Wraps a server's JSON endpoints: each method builds a URL from the scheme-prefixed server, the
 * port and a fixed path, sends the request through a shared HttpClient, reads the body as text and
 * parses it as JSON. Only login and getUpdateinfo create the client; the fetch, upload and edit
 * methods reuse mHttpClient, so one of those two must run on the instance first. The fetch methods
 * return the raw JSON arrays, addSamples turns the upload reply into SampleAnswer objects, and
 * response bodies and status lines go to the debug log.
 */
package de.selrora.twz.api;

import android.content.Context;
import android.util.Log;

import com.rendarex.update.UpdateInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIConnector implements Serializable {
	/**
	 * Paths appended after server and port; the fetch paths carry their query strings, and
	 * URL_EDIT_ASSIGNMENT is completed with an assignment id and ".json".
	 */
	private final static String URL_LOGIN = "/login.json";
	private final static String URL_PROPRIETORS = "/sampler/proprietors/index.json?recursive=-1";
	private final static String URL_CUSTOMERS = "/sampler/customers/index.json?recursive=-1";
	private final static String URL_ASSIGNMENTS = "/sampler/assignments/index.json?recursive=-1&state_1=true&state_2=true";
	private final static String URL_FACILITIES = "/sampler/facilities/index.json?recursive=-1";
	private final static String URL_SAMPLERS = "/sampler/samplers/index.json?recursive=0";
	private final static String URL_ADD_SAMPLES = "/sampler/samples/add.json";
	private final static String URL_EDIT_ASSIGNMENT = "/sampler/assignments/sign/";

	private static final long serialVersionUID = -8822116563049860022L;
	private static final String TAG = "TWZ.APIConnector";

	private final String server;
	private final int port;
	private final Context context;

	/**
	 * Replaced by each call to login or getUpdateinfo, and null until one of them has run.
	 */
	private HttpClient mHttpClient;

	public APIConnector(String server, int port, Context context, boolean isHTTPS) {
		this.server = isHTTPS ? "https://" + server : "http://" + server;
		this.port = port;
		this.context = context;
		Log.d(TAG, "Konsturktur: server=" + server + " port=" + port
				+ " context=" + context);
	}
	
	public UpdateInfo getUpdateinfo() throws IOException, JSONException {
		try {
			// Any exception while building the client is rethrown as an IOException with a fixed
			// message.
			this.mHttpClient = ApiHttpClient.createHttpClient(context);
		} catch (Exception e) {
			throw new IOException("Failed to create Httpclient");
		}
		
		HttpGet updateinfo = new HttpGet(this.server + ":" + this.port + "/Downloads/twz-android-app.json");
		
		Log.d(TAG, "updateinfo.getURI()=" + updateinfo.getURI());

		HttpResponse resp = this.mHttpClient.execute(updateinfo);
		
		HttpEntity entity = resp.getEntity();
		String response = this.readFromStream(entity.getContent());
		Log.d(TAG, resp.getStatusLine().toString());
		Log.d(TAG, response);
		
		// A body that is not a JSON object with an integer size and a string version yields null
		// rather than a JSONException; network and read errors still propagate.
		UpdateInfo ret = null;
		try {
			JSONObject jResp = new JSONObject(response);
			Log.d(TAG, "jResp=" + jResp);

			int size = jResp.getInt("size");
			String version = jResp.getString("version");

			ret = new UpdateInfo();
			ret.setSize(size);
			ret.setVersion(version);
		} catch (JSONException e) {
			ret = null;
			Log.e(TAG, "Fehler beim Decodieren der UpdateInfo vom Server: " + response);
		}
		
		return ret;
	}
	
	public boolean login(String username, String password) throws IOException {
		Log.d(TAG, "login: username=" + username);
		try {
			this.mHttpClient = ApiHttpClient.createHttpClient(context);
		} catch (Exception e) {
			throw new IOException("Failed to create Httpclient");
		}

		HttpPost postLogin = new HttpPost(server + ":" + port + URL_LOGIN);
		Log.d(TAG, "postLogin.getURI()=" + postLogin.getURI());

		// Zugangsdaten per JSONObject escapen
		JSONObject jLogin = new JSONObject();
		try {
			jLogin.put("User", new JSONObject().put("email", username).put("password", password));
		} catch (JSONException e) {
			throw new IOException("Failed to create login data");
		}
		postLogin.setEntity(new StringEntity(jLogin.toString(), "UTF-8"));
		postLogin.setHeader("Content-Type", "application/json");

		HttpResponse resp = this.mHttpClient.execute(postLogin);

		HttpEntity entity = resp.getEntity();
		String response = this.readFromStream(entity.getContent());
		Log.d(TAG, "response=" + response);

		// Returns true only when the reply is a JSON object whose login field is true; false, a
		// missing field or an unparseable body all give false, while transport errors surface as
		// IOException.
		try {
			JSONObject jo = new JSONObject(response);
			boolean bAnswer = jo.getBoolean("login");

			if (bAnswer) {
				Log.d(TAG, "login return=true");
				return true;
			}
		} catch (JSONException e) {
			Log.e(TAG, "Fehler im JSON:", e);
			e.printStackTrace();
		}
		Log.d(TAG, "login return=false");
		return false;
	}

	/**
	 * Requires mHttpClient set by an earlier login or getUpdateinfo. The body must be a JSON
	 * array, otherwise JSONException is thrown; the other fetch methods below follow the same
	 * pattern.
	 */
	public JSONArray getProprietors() throws IOException, JSONException {
		HttpGet getProprietors = new HttpGet(server + ":" + port + URL_PROPRIETORS);

		Log.d(TAG, "getProprietors.getURI()=" + getProprietors.getURI());

		HttpResponse resp = this.mHttpClient.execute(getProprietors);
		HttpEntity entity = resp.getEntity();

		String response = this.readFromStream(entity.getContent());

		Log.d(TAG, resp.getStatusLine().toString());
		Log.d(TAG, response);

		return new JSONArray(response);
	}

	public JSONArray getCustomers() throws IOException, JSONException {
		HttpGet getCustomers = new HttpGet(server + ":" + port + URL_CUSTOMERS);

		Log.d(TAG, "getCustomers.getURI()=" + getCustomers.getURI());

		HttpResponse resp = this.mHttpClient.execute(getCustomers);
		HttpEntity entity = resp.getEntity();

		String response = this.readFromStream(entity.getContent());

		Log.d(TAG, resp.getStatusLine().toString());
		Log.d(TAG, response);

		return new JSONArray(response);
	}

	public JSONArray getAssignments() throws IOException, JSONException {
		HttpGet getAssignments = new HttpGet(server + ":" + port + URL_ASSIGNMENTS);

		Log.d(TAG, "getAssignments.getURI()=" + getAssignments.getURI());

		HttpResponse resp = this.mHttpClient.execute(getAssignments);
		HttpEntity entity = resp.getEntity();

		String response = this.readFromStream(entity.getContent());

		Log.d(TAG, resp.getStatusLine().toString());
		Log.d(TAG, response);

		return new JSONArray(response);
	}

	public JSONArray getFacilities() throws IOException, JSONException {
		HttpGet getFacilities = new HttpGet(server + ":" + port + URL_FACILITIES);

		Log.d(TAG, "getFacilities.getURI()=" + getFacilities.getURI());

		HttpResponse resp = this.mHttpClient.execute(getFacilities);
		HttpEntity entity = resp.getEntity();

		String response = this.readFromStream(entity.getContent());

		Log.d(TAG, resp.getStatusLine().toString());
		Log.d(TAG, response);

		return new JSONArray(response);
	}

	public JSONArray getSamplers() throws IOException, JSONException {
		HttpGet getSamplers = new HttpGet(server + ":" + port + URL_SAMPLERS);

		Log.d(TAG, "getSamplers.getURI()=" + getSamplers.getURI());

		HttpResponse resp = this.mHttpClient.execute(getSamplers);
		HttpEntity entity = resp.getEntity();

		String response = this.readFromStream(entity.getContent());

		Log.d(TAG, resp.getStatusLine().toString());
		Log.d(TAG, response);

		return new JSONArray(response);
	}

	/**
	 * Reads the stream line by line and appends a newline after each line, so a non-empty result
	 * always ends with one and an empty stream gives an empty string. The reader uses the platform
	 * default charset and is closed once the end is reached.
	 */
	private String readFromStream(InputStream in) throws IOException {
		BufferedReader rd = new BufferedReader(new InputStreamReader(in), 8192);

		StringBuffer sb = new StringBuffer();
		for (;;) {
			String line = rd.readLine();
			if (line == null)
				break;
			sb.append(line + "\n");
		}

		rd.close();

		return sb.toString();
	}

	public SampleAnswer[] addSamples(JSONArray samplesdata) throws Exception {
		try {
		HttpPost postSamples = new HttpPost(server + ":" + port + URL_ADD_SAMPLES );

		Log.d(TAG, "postSamples.getURI()=" + postSamples.getURI());

		postSamples.setEntity(new StringEntity(samplesdata.toString(), "UTF-8"));
		postSamples.setHeader("Content-Type", "application/json");

		HttpResponse resp = this.mHttpClient.execute(postSamples);
		
		int status = resp.getStatusLine().getStatusCode();
		Log.d(TAG, "status=" + status);
		// Any status other than 200 is treated as an error: the body is read only to log it, then
		// an Exception naming the status code is thrown.
		if (status != HttpURLConnection.HTTP_OK) {
			String errorMsg = "Fehler beim Upload der Proben: Status-Code " + status;  
			Log.e(TAG, errorMsg);
			HttpEntity entity = resp.getEntity();
			
			String response = this.readFromStream(entity.getContent());
			Log.e(TAG, response);

			throw new Exception(errorMsg);
		} else {
			HttpEntity entity = resp.getEntity();
			
			String response = this.readFromStream(entity.getContent());

			Log.d(TAG, resp.getStatusLine().toString());
			Log.d(TAG, response);

			// Each array element becomes one SampleAnswer at the same position; the reply
			// [{"assignment_id":5,"status":true,"msg":"ok"}] gives one answer with AssignmentID 5
			// and SaveState true. A missing key throws JSONException.
			JSONArray aResp = new JSONArray(response);
			SampleAnswer[] ret = new SampleAnswer[aResp.length()];

			for (int i = 0; i < aResp.length(); i++) {
				JSONObject jo = aResp.getJSONObject(i);

				SampleAnswer sa = new SampleAnswer();
				sa.AssignmentID = jo.getInt("assignment_id");
				sa.SaveState = jo.getBoolean("status");
				sa.Message = jo.getString("msg");

				ret[i] = sa;
			}

			return ret;
		}
		} catch (Exception e) {
			Log.e(TAG, "Unbekannter Fehler beim Upload der Proben! ");
			throw e;
		}
	}

	public boolean editAssignments(String assignment_id, JSONObject assignmentData) throws IOException {
		// The id is appended as given, so id "12" gives .../sampler/assignments/sign/12.json.
		HttpPost postAssignment = new HttpPost(server + ":" + port + URL_EDIT_ASSIGNMENT + assignment_id + ".json");

		Log.d(TAG, "postAssignment.getURI()=" + postAssignment.getURI());

		postAssignment.setEntity(new StringEntity(assignmentData.toString(), "UTF-8"));
		postAssignment.setHeader("Content-Type", "application/json");

		HttpResponse resp = this.mHttpClient.execute(postAssignment);
		HttpEntity entity = resp.getEntity();

		String response = this.readFromStream(entity.getContent());

		Log.d(TAG, resp.getStatusLine().toString());
		Log.d(TAG, response);

		// Returns true whenever the request completes; the status and body are only logged, so the
		// result does not depend on the server's answer.
		return true;
	}

	/**
	 * Inner class, so each instance is tied to an enclosing APIConnector; it holds one entry of
	 * the upload reply.
	 */
	public class SampleAnswer {
		public int AssignmentID;
		public boolean SaveState;
		public String Message;
		@Override
		public String toString() {
			return "SampleAnswer [AssignmentID=" + AssignmentID
					+ ", SaveState=" + SaveState + ", Message=" + Message + "]";
		}
	}
}
