// Stand-in for the analytics SDK (session, push-open, page and conversion tracking), which no
// registry serves. It keeps the session the app creates and writes every event to the log with
// android.util.Log; nothing is sent anywhere.
package com.analytics.tracker;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsTracker {

	private static final String TAG = "AnalyticsTracker";

	private static AnalyticsTracker instance;

	private boolean json;

	private String deviceId;
	private String appCode;
	private String salt;
	private String launchTime;

	private AnalyticsTracker() {
	}

	public static synchronized AnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new AnalyticsTracker();
		}
		return instance;
	}

	/** 로그를 JSON 형식으로 남길지 여부 */
	public synchronized void jsonEnabled(boolean enabled) {
		json = enabled;
	}

	/** 세션 정보를 기억한다. 이후 이벤트 로그에 함께 남는다. */
	public synchronized void createSession(Context context, boolean debug, String deviceId, String appCode, String salt, String launchTime) {
		this.deviceId = deviceId;
		this.appCode = appCode;
		this.salt = salt;
		this.launchTime = launchTime;
		log(debug, "session", "launch_time", launchTime);
	}

	public synchronized void trackSession(Context context, boolean debug, String value) {
		log(debug, "session_view", "value", value);
	}

	public synchronized void trackPushOpen(Context context, String rkey) {
		log(false, "push_open", "rkey", rkey);
	}

	public synchronized void trackPage(Context context, String rkey, String url) {
		log(false, "page", "rkey", rkey, "url", url);
	}

	public synchronized void trackConversion(Context context, boolean debug, String price, String extra, String orderNo,
			String rkey, String inputTime, String variable) {
		log(debug, "conversion", "price", price, "extra", extra, "order_no", orderNo, "rkey", rkey,
				"input_time", inputTime, "variable", variable);
	}

	private void log(boolean debug, String event, String... pairs) {
		String line;
		if (json) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("event", event);
				obj.put("app", appCode);
				obj.put("device", deviceId);
				obj.put("signed", salt != null);
				for (int i = 0; i + 1 < pairs.length; i += 2) {
					obj.put(pairs[i], pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
				}
			} catch (JSONException e) {
				Log.w(TAG, e);
			}
			line = obj.toString();
		} else {
			StringBuilder sb = new StringBuilder(event);
			sb.append(" app=").append(appCode).append(" device=").append(deviceId);
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				sb.append(' ').append(pairs[i]).append('=').append(pairs[i + 1]);
			}
			line = sb.toString();
		}

		if (debug) {
			Log.d(TAG, line);
		} else {
			Log.i(TAG, line);
		}
	}
}
