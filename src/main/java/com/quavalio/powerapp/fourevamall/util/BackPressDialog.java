package com.quavalio.powerapp.fourevamall.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.quavalio.powerapp.fourevamall.LoginUrlHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 설정의 update_date 가 바뀌었을 때 실행된다.
 * 하단 메뉴 아이콘(설정의 xxx_path 이미지)을 filesDir/powerapp_xxx.png 로, 인트로 이미지(intro_android)를
 * filesDir/intro.png 로 내려받은 뒤 handler 에 0 을 보낸다.
 * 값이 비어 있으면 예전 파일을 지워 기본 drawable 이 쓰이게 하고, 내려받기에 실패하면 그 항목은 건너뛴다.
 */
public class BackPressDialog extends AsyncTask<Void, Void, Void> {

	private static final String PATH_SUFFIX = "_path";
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;
	/** 연속으로 이만큼 연결에 실패하면 나머지는 받지 않는다. */
	private static final int MAX_NETWORK_FAILURES = 3;

	private final File filesDir;
	private final LoginUrlHandler handler;
	private final String baseUrl;
	/** 저장할 파일 이름 → 이미지 주소 (실행 시점의 설정을 복사해 둔다) */
	private final Map<String, String> images = new LinkedHashMap<String, String>();

	public BackPressDialog(Activity activity, LoginUrlHandler handler) {
		this.filesDir = activity.getFilesDir();
		this.handler = handler;
		this.baseUrl = AppConstants.homeUrl;

		if (AppConstants.cache != null) {
			for (Object k : AppConstants.cache.keySet()) {
				String key = String.valueOf(k);
				if (key.endsWith(PATH_SUFFIX)) {
					String name = key.substring(0, key.length() - PATH_SUFFIX.length());
					images.put("powerapp_" + name + ".png", valueOf(AppConstants.cache.get(k)));
				}
			}
			images.put("intro.png", valueOf(AppConstants.cache.get(AppConstants.introKey)));
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		int networkFailures = 0;

		for (Map.Entry<String, String> entry : images.entrySet()) {
			File target = new File(filesDir, entry.getKey());
			String src = entry.getValue();

			if (src == null || src.trim().length() == 0) {
				// 서버에 이미지가 없으면 기본 아이콘을 쓰도록 예전 파일을 지운다.
				if (target.exists() && !target.delete()) {
					AppUtils.logMessage(LogLevel.WARN, "could not delete " + target);
				}
				continue;
			}

			if (networkFailures >= MAX_NETWORK_FAILURES) {
				continue;
			}

			try {
				URL url = new URL(new URL(baseUrl), src.trim());
				download(url, target);
				networkFailures = 0;
			} catch (IOException e) {
				networkFailures++;
				AppUtils.logMessage(LogLevel.ERROR, "image download failed : " + src + " " + e);
			} catch (RuntimeException e) {
				AppUtils.logMessage(LogLevel.ERROR, "image download failed : " + src + " " + e);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		handler.sendEmptyMessage(0);
	}

	/**
	 * url 의 이미지를 임시 파일로 받아 이미지로 읽히면 target 으로 옮긴다.
	 * @return 저장했으면 true, 서버가 이미지를 주지 않았으면 false
	 * @throws IOException 연결이나 전송이 실패한 경우
	 */
	private boolean download(URL url, File target) throws IOException {
		File temp = new File(filesDir, target.getName() + ".tmp");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);

			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				AppUtils.logMessage(LogLevel.ERROR, "image HTTP " + status + " : " + url);
				return false;
			}

			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(temp.getPath(), opts);
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				AppUtils.logMessage(LogLevel.ERROR, "not an image : " + url);
				return false;
			}

			if (target.exists() && !target.delete()) {
				return false;
			}
			return temp.renameTo(target);
		} finally {
			conn.disconnect();
			if (temp.exists()) {
				temp.delete();
			}
		}
	}

	private static String valueOf(Object value) {
		return value == null ? null : value.toString();
	}
}
