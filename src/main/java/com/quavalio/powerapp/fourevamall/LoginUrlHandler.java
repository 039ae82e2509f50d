/*
 * Handles the main activity's startup messages. What 0 schedules DrawerSetupRunnable two seconds
 * later; other values than 0 and 1000 do nothing. What 1000 reports the session to the analytics
 * tracker, builds the login or home URL from the activity's keys, loads it with app headers,
 * schedules any direct link, sets a cookie and hands the web view to the session manager.
 */
package com.quavalio.powerapp.fourevamall;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class LoginUrlHandler extends Handler {

	final MainActivity mainActivity;
	boolean loaded = false;
	boolean destroyed = false;

	public LoginUrlHandler(MainActivity activity) {
		this.mainActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 0:

			new Handler().postDelayed(new DrawerSetupRunnable(this), 2000L);

			break;

		case 1000:

			AppUtils.logMessage(LogLevel.INFO, "logUrl :"+ (String) AppConstants.cache.get(AppConstants.logUrlKey));
			
			// Session tracking runs only when a log URL is cached. The push-open event also needs
			// a non-null notiClick, and it is sent with a null time if getOneTimeRkey throws.
			if (AppConstants.cache.get(AppConstants.logUrlKey) != null) {
				
				com.analytics.tracker.AnalyticsTracker.getInstance().trackSession(this.mainActivity, false, (String) 
						AppConstants.cache
						.get(AppConstants.logUrlKey));

				AppUtils.logMessage(LogLevel.INFO, "mNotiTime :" + mainActivity.notiClick);
				
				if (mainActivity.notiClick != null) {
					
					String notiTime = null;
					
					try {
						notiTime = AppUtils.getOneTimeRkey(mainActivity);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					com.analytics.tracker.AnalyticsTracker.getInstance().trackPushOpen(this.mainActivity, notiTime);
					
				}
			}
			
			// With secureKey "abc", mKey "k1" and keyword "x=1", the login URL ends in
			// "member.html?type=login&msecure_key=abc&mkey=k1&auto_login=Y&x=1".
			String url = "";

			if (AppConstants.debugEnabled) {

				// 원격 테스트 서버인 로컬 개발서버 접속
				url = "http://test-server.example/m/member.html?type=login&msecure_key="
						+ mainActivity.secureKey
						+ "&mkey="
						+ mainActivity.mKey + "&auto_login=Y";
				
			} else {

				// 본섭 접속
				url = AppConstants.homeUrl
						+ "m/member.html?type=login&msecure_key="
						+ mainActivity.secureKey + "&mkey=" + mainActivity.mKey + "&auto_login=Y";
			}
			
			if (mainActivity.keyword != null) {
				url += "&" + mainActivity.keyword;
			}
			
			// A null or empty secureKey replaces the login URL with the home index page. The
			// keyword then opens the query with "?", since no other parameters precede it, e.g.
			// "m/index.html?x=1".
			if ((mainActivity.secureKey == null || mainActivity.secureKey
					.isEmpty())) {
				url = AppConstants.homeUrl
						+ "m/index.html";
				if (mainActivity.keyword != null) {
					url += "?" + mainActivity.keyword;
				}
			}
		
			// These headers go only with this load; DirectLinkLoader is given the same map.
			Map<String, String> map = new HashMap<String, String>();
			map.put("PowerApp", "PowerApp");
			map.put("OS", "ANDROID");
			map.put("UUID", AppUtils.getDeviceId(mainActivity));
			
			
			mainActivity.webView.loadUrl(url, map);
			
			if (mainActivity.directLink != null) {
				// Only direct links starting with "/m/" are scheduled, two seconds after the main
				// load; other direct links are ignored.
				if (mainActivity.directLink.startsWith("/m/")) {
					new Handler().postDelayed(new DirectLinkLoader(this, map), 2 * 1000L);
				}

				
			}

			// The cookie is set for the URL just loaded and then flushed through the activity.
			CookieManager.getInstance().setCookie(url, "refurl=powerapp");

			mainActivity.flushCookies();

			//sessionManager 등록
			mainActivity.sessionManager.setWebView(mainActivity.webView);
		}
	}
}
