/*
 * Second login step, started by SslAuthTask with its pipe-separated reply. doLogin runs in the
 * background: it splits the reply into result, msecure_key and mkey, posts them with the encoded
 * invite id, app identifiers and device id to a login endpoint, and parses the JSON answer into
 * success, message and the returned keys. onLoginResult then runs on the UI thread, closes the
 * loading dialog, and either opens MainActivity at once, shows the server message first, or shows
 * an error alert.
 */
package com.quavalio.powerapp.fourevamall;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.HttpClient;
import com.quavalio.powerapp.fourevamall.util.PrefStore;

class LoginTask extends AsyncTask<String, Void, Boolean> {
	final LoginActivity activity;
	private LoginActivity loginActivity;
	private LoginActivity appContext;
	/**
	 * Server msg text, still URL-encoded; null when no response came or parsing failed before msg
	 * was read.
	 */
	private String message;
	private Boolean success;
	/**
	 * Keys from a successful response, read by onLoginResult and LoginSuccessListener for
	 * MainActivity's extras.
	 */
	String msecureKey;
	String mkey;

	public LoginTask(LoginActivity activity, LoginActivity loginActivity) {
		this.activity = activity;
		this.loginActivity = loginActivity;
		this.appContext = loginActivity;
	}

	protected Boolean doLogin(String... strings) {
		success = false;
		String authToken = strings[0];
		// strings[0] needs at least three non-empty tokens or nextToken throws
		// NoSuchElementException; "Y|abc|def" gives result Y, msecure_key abc and mkey def, while
		// "Y||def" has only two tokens because empty ones are skipped.
		StringTokenizer tokenizer = new StringTokenizer(authToken, "|");
		String result = tokenizer.nextToken();
		String msecure_key = tokenizer.nextToken();
		String mkey = tokenizer.nextToken();
		String encodedId = activity.editInvite.getText().toString();
		// The invite text is URL-encoded as EUC-KR here and Base64-encoded below; if the charset
		// is unsupported it falls back to an empty string.
		try {
			encodedId = URLEncoder.encode(encodedId, "euc-kr");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			encodedId = "";
		}

		HttpClient client = new HttpClient();
		// The subdomain is the value cached under AppConstants.serverKey, so that entry must be
		// filled before this task runs.
		String url = "https://" + AppConstants.cache.get(AppConstants.serverKey) + ".shopvendor.example" + "/list/API/powerapp_login.html";

		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("success", result));
		values.add(new BasicNameValuePair("msecure_key", msecure_key));
		values.add(new BasicNameValuePair("mkey", mkey));

		// Debug builds send fixed demo values for db and url, release builds the app code and home
		// host; invite_user is the same in both.
		if (AppConstants.debugEnabled) {
			values.add(new BasicNameValuePair("db", "demo"));
			values.add(new BasicNameValuePair("url", "demo.storefront.example"));
			// After URL-encoding the id is ASCII, so the default-charset bytes match;
			// Base64.DEFAULT appends a newline to the output.
			values.add(new BasicNameValuePair("invite_user", Base64.encodeToString(encodedId.getBytes(), Base64.DEFAULT)));
		} else {
			values.add(new BasicNameValuePair("db", AppConstants.appCode));
			values.add(new BasicNameValuePair("url", AppConstants.homeHost));
			values.add(new BasicNameValuePair("invite_user", Base64.encodeToString(encodedId.getBytes(), Base64.DEFAULT)));
		}
		values.add(new BasicNameValuePair("uuid", AppUtils.getDeviceId(appContext)));

		String loginResult = client.request(url, 2, values);
		// With no response, success stays false and message stays null.
		if (loginResult != null) {
			try {
				JSONObject obj = new JSONObject(loginResult);
				// Boolean.valueOf is true only for "true" in any case, so any other result value,
				// such as "Y", counts as failure.
				success = Boolean.valueOf(obj.getString("result"));
				if (success) {
					message = obj.getString("msg");
					msecureKey = obj.getString("msecure_key");
					// this.mkey is the field; the bare mkey above is the local token from the
					// input.
					this.mkey = obj.getString("mkey");
				} else {
					message = obj.getString("msg");
				}
			} catch (JSONException e) {
				// On a null or unparsable response, or one without its fields, the task returns
				// false.
				success = false;
				e.printStackTrace();
			}
		}
		
		return success;
	}

	protected void onLoginResult(Boolean result) {
		// The loading dialog belongs to the activity and may be absent, hence the check.
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}

		if (result) {
			PrefStore store = new PrefStore(appContext);
			// Autologin is set to Y only when no value is stored yet, so an existing value is
			// kept.
			String state = store.getString("PREF_AUTOLOGIN_VALUE", "");
			if (state.isEmpty()) store.putString("PREF_AUTOLOGIN_VALUE", "Y");
			// A blank message skips the alert and goes straight to MainActivity; message is
			// non-null here because a successful parse read it.
			if (message.trim().isEmpty()) {
				Intent i = new Intent(activity, MainActivity.class);
				i.putExtra("msecurekey", msecureKey);
				i.putExtra("mkey", mkey);
				i.putExtra("direct_link", activity.directLink);
				i.putExtra("status", true);
				activity.startActivity(i);
				activity.finish();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// URLDecoder.decode(String) uses the platform default charset and turns + into
				// spaces; the alert cannot be cancelled, so only OK moves on.
				builder.setMessage(URLDecoder.decode(message)).setPositiveButton(android.R.string.ok, new LoginSuccessListener(this)).setCancelable(false).create().show();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// message is null when nothing came back or parsing failed early, so it is replaced by
			// an empty string before decoding.
			builder.setMessage(URLDecoder.decode(message == null ? "" : message)).setPositiveButton(android.R.string.ok, new LoginErrorListener(this)).setCancelable(false).create().show();
		}
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Boolean doInBackground(String... result) {
		return doLogin(result);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onLoginResult(result);
	}
}
