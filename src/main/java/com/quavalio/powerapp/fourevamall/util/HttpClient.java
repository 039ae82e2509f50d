/*
 * Makes one blocking HTTP exchange per call and reports back two ways: the returned body, and the
 * static AppConstants.statusCode, which request first resets to 0. A caller therefore reads
 * statusCode right after its own call, as AlimSyncTask does. post and sendRequest are plain
 * aliases of request. encodeParams builds one form string that serves as either the GET query or
 * the POST body.
 */
package com.quavalio.powerapp.fourevamall.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 서버 API 호출용 HTTP 유틸리티.
 * method 2는 form-urlencoded(UTF-8) POST, 그 밖의 값은 파라미터를 쿼리에 붙인 GET 이다.
 * 응답 코드는 AppConstants.statusCode 에 남기고, 2xx 응답의 본문을 돌려준다. 실패하면 null.
 */
public class HttpClient {

	private static final int METHOD_POST = 2;
	private static final int TIMEOUT = 15000;
	private static final String CHARSET = "UTF-8";

	public String request(String url, int method, List<? extends NameValuePair> params) {
		// The reset means a failure before any response, such as a bad URL or a refused
		// connection, leaves 0 and not an earlier call's code.
		AppConstants.statusCode = 0;
		HttpURLConnection conn = null;

		try {
			String query = encodeParams(params);
			boolean post = method == METHOD_POST;

			if (!post && query.length() > 0) {
				// For example, url "a?x=1" with query "b=2" becomes "a?x=1&b=2", and a url without
				// '?' gets "?b=2" appended.
				url = url + (url.contains("?") ? "&" : "?") + query;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);

			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				OutputStream out = conn.getOutputStream();
				// The body is written and closed before getResponseCode, which is the call that
				// sends the request and waits for the reply.
				out.write(query.getBytes(CHARSET));
				out.close();
			}

			AppConstants.statusCode = conn.getResponseCode();
			// Any code outside 200 to 299 returns null without reading the error body, so the
			// caller sees only the code.
			if (AppConstants.statusCode < 200 || AppConstants.statusCode >= 300) {
				AppUtils.logMessage(LogLevel.ERROR, "HTTP " + AppConstants.statusCode + " : " + url);
				return null;
			}

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			int n;
			// The body is copied in 8 KB chunks until read() returns -1, and only then decoded, so
			// a multi-byte character is never split across chunks.
			while ((n = in.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
			}
			in.close();
			// The whole body is decoded as UTF-8, whatever charset the response header declares.
			return buf.toString(CHARSET);
		} catch (IOException e) {
			AppUtils.logMessage(LogLevel.ERROR, "request failed : " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				// The finally block disconnects on every path, including the early null returns
				// and the IOException path.
				conn.disconnect();
			}
		}
	}

	public String post(String url, int method, List<? extends NameValuePair> params) {
		return request(url, method, params);
	}

	public String sendRequest(String url, int method, List<? extends NameValuePair> params) {
		return request(url, method, params);
	}

	private static String encodeParams(List<? extends NameValuePair> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		// A null list acts like an empty one: a GET gets no query appended and a POST sends an
		// empty body.
		if (params == null) {
			return "";
		}

		for (NameValuePair pair : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.getName(), CHARSET));
			// A null value gives just the encoded name with no '=', so [a=1, b=null] becomes
			// "a=1&b".
			if (pair.getValue() != null) {
				sb.append('=').append(URLEncoder.encode(pair.getValue(), CHARSET));
			}
		}
		return sb.toString();
	}
}
