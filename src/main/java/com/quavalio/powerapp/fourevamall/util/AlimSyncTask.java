/*
 * Sends the current push opt-in flag, with the stored token, user fields and device ids, to the
 * token endpoint on a background thread. The request uses method 1, which HttpClient treats as a
 * GET with the pairs added to the query string. The response body is discarded; only the status
 * code that HttpClient leaves in AppConstants.statusCode is logged, so the outcome never reaches
 * the screen.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 푸시 수신 여부(alim_yn)를 기기 토큰과 함께 푸시 서버에 알린다.
 * GCMIntentService.registerToken 과 같은 insert_token.html 요청이며, 화면에는 아무것도 표시하지 않는다.
 */
public class AlimSyncTask extends AsyncTask<Void, Void, Void> {

	private static final String TOKEN_URL = "https://pushapp.example/api/insert_token.html";

	private final Context context;
	private final String alimYN;

	public AlimSyncTask(Context context, String alimYN) {
		// The application context is kept so that a task still running does not hold an Activity
		// in memory.
		this.context = context.getApplicationContext();
		this.alimYN = alimYN;
	}

	@Override
	protected Void doInBackground(Void... params) {
		PrefStore pref = new PrefStore(context);
		String userId = pref.getString("PREF_USER_ID", "");
		// This null guard matters because trim() below would throw on a null id; a missing key
		// already falls back to the empty default.
		if (userId == null) {
			userId = "";
		}

		List<NameValuePair> values = new ArrayList<NameValuePair>();
		values.add(new BasicNameValuePair("uuid", AppUtils.getDeviceId(context)));
		values.add(new BasicNameValuePair("token", pref.getString("PREF_TOKEN_VALUE", "")));
		values.add(new BasicNameValuePair("app_id", "ANDROID"));
		values.add(new BasicNameValuePair("shop_id", AppConstants.appCode));
		values.add(new BasicNameValuePair("hp_num", userId.trim()));
		values.add(new BasicNameValuePair("alim_yn", alimYN));
		values.add(new BasicNameValuePair("user_name", pref.getString("PREF_USER_NAME", "")));
		values.add(new BasicNameValuePair("common_uuid", AppUtils.getAdDeviceId(context)));

		// The call runs on this background thread, as HttpClient's network I/O must on Android.
		new HttpClient().request(TOKEN_URL, 1, values);
		AppUtils.logMessage(LogLevel.WARN, "alim sync result :" + AppConstants.statusCode);
		return null;
	}
}
