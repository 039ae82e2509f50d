// Stand-in for the analytics SDK (session, push-open, page and conversion tracking), which no
// registry serves. It writes every event it is given to the log with android.util.Log; nothing is
// sent anywhere.
package com.analytics.tracker;

import android.content.Context;
import android.util.Log;

/**
 * A lazily made singleton whose tracking calls only log, at info level; jsonEnabled does nothing,
 * and the debug, salt and extra arguments go unused.
 */
public class AnalyticsTracker {

	private static final String TAG = "AnalyticsTracker";

	private static AnalyticsTracker instance;

	private AnalyticsTracker() {
	}

	public static synchronized AnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new AnalyticsTracker();
		}
		return instance;
	}

	public void jsonEnabled(boolean enabled) {
	}

	public void createSession(Context context, boolean debug, String deviceId, String appCode, String salt, String launchTime) {
		Log.i(TAG, "session app=" + appCode + " device=" + deviceId + " launch_time=" + launchTime);
	}

	public void trackSession(Context context, boolean debug, String value) {
		Log.i(TAG, "session_view value=" + value);
	}

	public void trackPushOpen(Context context, String rkey) {
		Log.i(TAG, "push_open rkey=" + rkey);
	}

	public void trackPage(Context context, String rkey, String url) {
		Log.i(TAG, "page rkey=" + rkey + " url=" + url);
	}

	public void trackConversion(Context context, boolean debug, String price, String extra, String orderNo,
			String rkey, String inputTime, String variable) {
		Log.i(TAG, "conversion price=" + price + " order_no=" + orderNo + " rkey=" + rkey + " input_time=" + inputTime + " variable=" + variable);
	}
}
