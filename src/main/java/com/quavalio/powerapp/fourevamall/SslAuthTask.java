/*
 * First login step: sends the entered id and password, the platform host and the app's ssl id to
 * an SSL auth endpoint in the background and returns the raw reply. On the UI thread, onAuthResult
 * reads the first '|'-separated token; "Y" chains into LoginTask with the whole reply, while any
 * other outcome dismisses LoginActivity's loading dialog. The trimmed id is saved as PREF_USER_ID
 * before the request, whatever the outcome.
 */
package com.quavalio.powerapp.fourevamall;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.HttpClient;
import com.quavalio.powerapp.fourevamall.util.PrefStore;

class SslAuthTask extends AsyncTask<Void, Void, String> {
	final LoginActivity activity;
	private LoginActivity loginActivity;
	private LoginActivity appContext;

	public SslAuthTask(LoginActivity activity, LoginActivity loginActivity) {
		this.activity = activity;
		this.loginActivity = loginActivity;
		this.appContext = loginActivity;
	}

	@Override
	protected void onPreExecute() {
	}

	protected String requestAuth(Void... v) {
		HttpClient client = new HttpClient();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sslip", AppConstants.platformHost));
		nameValuePairs.add(new BasicNameValuePair("ok", "shopvendor"));
		
		// The branches differ only in sslid: demo in debug builds, the app code otherwise.
		if (AppConstants.debugEnabled) {
			nameValuePairs.add(new BasicNameValuePair("sslid", "demo"));
			// id is sent untrimmed, while the saved PREF_USER_ID is trimmed.
			nameValuePairs.add(new BasicNameValuePair("id", activity.editId.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("passwd", activity.editPwd.getText().toString()));
			PrefStore store = new PrefStore(activity);
			store.putString("PREF_USER_ID", activity.editId.getText().toString().trim());
		} else {
			nameValuePairs.add(new BasicNameValuePair("sslid", AppConstants.appCode));
			nameValuePairs.add(new BasicNameValuePair("id", activity.editId.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("passwd", activity.editPwd.getText().toString()));
			PrefStore store = new PrefStore(activity);
			store.putString("PREF_USER_ID", activity.editId.getText().toString().trim());
		}

		// The reply string is passed on unchanged as the task result, or null when the request
		// yields nothing.
		return client.request("https://ssl.shopvendor.example/ssl/msecure_ssl.html", 2, nameValuePairs);
	}

	protected void onAuthResult(String result) {
		// No response ends the flow as a refusal does.
		if (result == null) {
			activity.loadingDialog.dismiss();
			return;
		}
		// response is "result|msecure_key|mkey"
		StringTokenizer st = new StringTokenizer(result, "|");
		String resultString = st.nextToken();
		// Both skipped tokens must exist or nextToken throws NoSuchElementException, so a reply of
		// "N" alone stops here before the else branch.
		st.nextToken();
		st.nextToken();
		// Any result other than "Y" closes the loading dialog and ends the flow. LoginTask parses
		// the same full string again.
		if (resultString.equals("Y")) {
			new LoginTask(activity, activity).execute(result);
		} else {
			activity.loadingDialog.dismiss();
		}
	}

	@Override
	protected String doInBackground(Void... v) {
		return requestAuth(v);
	}

	@Override
	protected void onPostExecute(String result) {
		onAuthResult(result);
	}
}
