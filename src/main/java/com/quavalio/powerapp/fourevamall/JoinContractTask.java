/*
 * Background task that asks the powerapp_info endpoint for join-contract entries and then closes
 * LoginActivity. doInBackground runs fetchContracts off the UI thread; it posts admin_id and type,
 * parses the response's data array into a list of strings and returns it. onPostExecute hands that
 * list to onContractsLoaded on the UI thread. A missing response or malformed JSON yields an empty
 * or partly filled list rather than an exception.
 */
package com.quavalio.powerapp.fourevamall;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.HttpClient;

class JoinContractTask extends AsyncTask<Void, Void, ArrayList> {
	final LoginActivity activity;
	private LoginActivity loginActivity;
	private LoginActivity appContext;
	private JSONArray contractArray;
	/**
	 * Filled by fetchContracts and returned as the task result; it stays empty when the request
	 * returns null or the JSON has no data array.
	 */
	private ArrayList contracts = new ArrayList();

	public JoinContractTask(LoginActivity activity, LoginActivity loginActivity) {
		this.activity = activity;
		this.loginActivity = loginActivity;
		this.appContext = loginActivity;
	}

	protected ArrayList fetchContracts(Void... v) {
		HttpClient client = new HttpClient();
		String url;
		if (AppConstants.debugEnabled) {
			url = AppConstants.homeUrl + "/list/API/powerapp_info.html";
		} else {
			url = AppConstants.homeUrl + "/list/API/powerapp_info.html";
		}

		// admin_id is demo in debug builds and AppConstants.appCode otherwise; type is
		// get_join_contract either way.
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		if (AppConstants.debugEnabled) {
			values.add(new BasicNameValuePair("admin_id", "demo"));
			values.add(new BasicNameValuePair("type", "get_join_contract"));
		} else {
			values.add(new BasicNameValuePair("admin_id", AppConstants.appCode));
			values.add(new BasicNameValuePair("type", "get_join_contract"));
		}

		String result = client.request(url, 2, values);
		// A null response skips parsing, so the empty list is returned.
		if (result != null) {
			try {
				JSONObject obj = new JSONObject(result);
				contractArray = obj.getJSONArray("data");

				for (int i=0; i<contractArray.length(); i++) {
					// Each element is stored through toString, so object elements become their
					// JSON text.
					contracts.add(contractArray.get(i).toString());
				}

			} catch (JSONException e) {
				// Elements added before the exception stay in the list that is returned.
				e.printStackTrace();
			}
		}

		return contracts;
	}

	@Override
	protected void onPreExecute() {
	}

	/**
	 * Runs on the UI thread after the fetch and finishes LoginActivity whatever the list holds,
	 * including when it is empty.
	 */
	protected void onContractsLoaded(ArrayList result) {
		activity.finish();
	}

	@Override
	protected ArrayList doInBackground(Void... v) {
		return fetchContracts(v);
	}

	@Override
	protected void onPostExecute(ArrayList result) {
		onContractsLoaded(result);
	}
}
