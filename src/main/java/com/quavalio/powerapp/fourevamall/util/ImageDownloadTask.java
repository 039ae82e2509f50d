/*
 * Gathers the image list in the constructor, on the calling thread, from AppConstants.cache and
 * TooltipManager, then downloads each entry in the background and signals the handler with 0 once
 * the loop ends, whether or not any download worked. Map keys are target file names and values are
 * addresses resolved against AppConstants.homeUrl, so both relative and absolute addresses work.
 * The LinkedHashMap keeps insertion order, and a later put for the same file name replaces the
 * earlier address.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.app.Activity;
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
 * 하단 메뉴 아이콘(설정의 xxx_path 이미지)을 filesDir/powerapp_xxx.png 로, 사용자 메뉴 아이콘(TooltipManager 의
 * N-1 번 message 에 담긴 custom_menu_N_path)을 filesDir/powerapp_custom_menu_N.png 로, 인트로 이미지(intro_android)를
 * filesDir/intro.png 로 내려받은 뒤 handler 에 0 을 보낸다. 받지 못한 항목은 건너뛴다.
 */
public class ImageDownloadTask extends AsyncTask<Void, Void, Void> {

	private final File filesDir;
	private final LoginUrlHandler handler;
	/** 저장할 파일 이름 → 이미지 주소 */
	private final Map<String, String> images = new LinkedHashMap<String, String>();

	public ImageDownloadTask(Activity activity, LoginUrlHandler handler) {
		this.filesDir = activity.getFilesDir();
		this.handler = handler;

		for (Map.Entry<String, String> entry : AppConstants.cache.entrySet()) {
			if (entry.getKey().endsWith("_path")) {
				// For example, the key "home_path" gives the name "home" and the target file
				// powerapp_home.png.
				String name = entry.getKey().substring(0, entry.getKey().length() - "_path".length());
				images.put("powerapp_" + name + ".png", entry.getValue());
			}
		}
		for (int i = 0; i < 3; i++) {
			TooltipData menu = TooltipManager.getInstance().getTooltip(i);
			if (menu != null) {
				// i counts from 0 while the file numbers count from 1, so tooltip 0 is saved as
				// powerapp_custom_menu_1.png.
				images.put("powerapp_custom_menu_" + (i + 1) + ".png", menu.message);
			}
		}
		// The intro entry is stored even when the setting is missing; the null check in
		// doInBackground then skips it.
		images.put("intro.png", AppConstants.cache.get(AppConstants.introKey));
	}

	@Override
	protected Void doInBackground(Void... params) {
		for (Map.Entry<String, String> entry : images.entrySet()) {
			// Null or empty addresses are skipped, which leaves any earlier file with that name in
			// place.
			if (entry.getValue() == null || entry.getValue().length() == 0) {
				continue;
			}
			try {
				// The two-argument URL constructor keeps an absolute address as it is and resolves
				// a relative one, such as /img/a.png, against homeUrl.
				download(new URL(new URL(AppConstants.homeUrl), entry.getValue()), new File(filesDir, entry.getKey()));
			} catch (IOException e) {
				// The failure is caught per entry, so one failed image does not stop the rest of
				// the loop.
				AppUtils.logMessage(LogLevel.ERROR, "image download failed : " + entry.getValue() + " " + e);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// This runs on the UI thread after doInBackground, even when every download failed.
		handler.sendEmptyMessage(0);
	}

	private static void download(URL url, File target) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			// Any answer other than 200 leaves the target file untouched.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				AppUtils.logMessage(LogLevel.ERROR, "image HTTP " + conn.getResponseCode() + " : " + url);
				return;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} finally {
			conn.disconnect();
		}
	}
}
