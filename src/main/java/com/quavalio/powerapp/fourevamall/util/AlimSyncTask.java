package com.quavalio.powerapp.fourevamall.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 푸시 수신 여부(alim_yn)를 기기 토큰과 함께 푸시 서버에 알린다.
 * GCMIntentService.registerToken 과 같은 insert_token.html 요청이며, 화면에는 아무것도 표시하지 않는다.
 */
public class AlimSyncTask extends AsyncTask<Void, Void, Void> {

	private static final String TOKEN_URL = "https://pushapp.example/api/insert_token.html";
	private static final int TIMEOUT = 15000;

	private final Context context;
	private final String alimYN;

	public AlimSyncTask(Context context, String alimYN) {
		this.context = context.getApplicationContext();
		this.alimYN = alimYN;
	}

	@Override
	protected Void doInBackground(Void... params) {
		PrefStore pref = new PrefStore(context);
		String token = pref.getString("PREF_TOKEN_VALUE", "");

		// 아직 등록 토큰이 없으면 보낼 것이 없다. 등록되면 registerToken 이 현재 값을 보낸다.
		if (token == null || token.length() == 0) {
			AppUtils.logMessage(LogLevel.WARN, "alim sync skipped: no token");
			return null;
		}

		String userName = pref.getString("PREF_USER_NAME", "");
		String userId = pref.getString("PREF_USER_ID", "");
		if (userId == null) {
			userId = "";
		}

		String url;
		try {
			url = TOKEN_URL
					+ "?uuid=" + encode(AppUtils.getDeviceId2(context))
					+ "&token=" + encode(token)
					+ "&app_id=" + "ANDROID"
					+ "&shop_id=" + encode(AppConstants.appCode)
					+ "&hp_num=" + encode(userId.trim())
					+ "&alim_yn=" + encode(alimYN)
					+ "&user_name=" + encode(userName)
					+ "&common_uuid=" + encode(AppUtils.getAdDeviceId(context));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		AppUtils.logMessage(LogLevel.WARN, "alim sync :" + url);

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);

			int status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				while (in.read(buf) != -1) {
					// 응답 본문은 쓰지 않는다
				}
				in.close();
			}
			AppUtils.logMessage(LogLevel.WARN, "alim sync result :" + status);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}
}
