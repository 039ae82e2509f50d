package com.quavalio.powerapp.fourevamall.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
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
	private static final int MAX_REDIRECTS = 5;
	private static final String CHARSET = "UTF-8";

	public String request(String url, int method, List<? extends NameValuePair> params) {
		AppConstants.statusCode = 0;

		try {
			String query = encodeParams(params);
			boolean post = method == METHOD_POST;

			URL target;
			if (post || query.length() == 0) {
				target = new URL(url);
			} else {
				target = new URL(url + (url.contains("?") ? "&" : "?") + query);
			}

			for (int i = 0; i <= MAX_REDIRECTS; i++) {
				HttpURLConnection conn = (HttpURLConnection) target.openConnection();
				try {
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					// 다른 프로토콜(http→https)로의 이동도 따라가도록 직접 처리한다.
					conn.setInstanceFollowRedirects(false);
					conn.setUseCaches(false);

					if (post) {
						byte[] body = query.getBytes(CHARSET);
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
						conn.setFixedLengthStreamingMode(body.length);
						OutputStream out = conn.getOutputStream();
						try {
							out.write(body);
						} finally {
							out.close();
						}
					} else {
						conn.setRequestMethod("GET");
					}

					int status = conn.getResponseCode();
					AppConstants.statusCode = status;

					String location = conn.getHeaderField("Location");
					if (status >= 300 && status < 400 && status != 304 && location != null) {
						target = new URL(target, location);
						// 303은 GET으로 다시 요청한다.
						if (status == HttpURLConnection.HTTP_SEE_OTHER) {
							post = false;
						}
						drain(conn.getErrorStream());
						continue;
					}

					if (status < 200 || status >= 300) {
						AppUtils.logMessage(LogLevel.ERROR, "HTTP " + status + " : " + target);
						drain(conn.getErrorStream());
						return null;
					}

					return readBody(conn);
				} finally {
					conn.disconnect();
				}
			}

			AppUtils.logMessage(LogLevel.ERROR, "too many redirects : " + url);
			return null;
		} catch (IOException e) {
			AppUtils.logMessage(LogLevel.ERROR, "request failed : " + url + " " + e);
			return null;
		} catch (RuntimeException e) {
			AppUtils.logMessage(LogLevel.ERROR, "request failed : " + url + " " + e);
			return null;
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
		if (params == null) {
			return "";
		}

		for (NameValuePair pair : params) {
			if (pair == null || pair.getName() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(pair.getName(), CHARSET));
			if (pair.getValue() != null) {
				sb.append('=').append(URLEncoder.encode(pair.getValue(), CHARSET));
			}
		}
		return sb.toString();
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			byte[] chunk = new byte[8192];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
			}
		} finally {
			in.close();
		}
		return buf.toString(charsetOf(conn.getContentType()));
	}

	/** Content-Type 의 charset, 없으면 UTF-8 */
	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					String cs = part.substring(8).trim().replace("\"", "");
					try {
						if (cs.length() > 0 && Charset.isSupported(cs)) {
							return cs;
						}
					} catch (IllegalArgumentException e) {
						// 잘못된 이름은 기본값으로
					}
				}
			}
		}
		return CHARSET;
	}

	private static void drain(InputStream in) {
		if (in == null) {
			return;
		}
		try {
			byte[] chunk = new byte[4096];
			while (in.read(chunk) != -1) {
				// 버린다
			}
		} catch (IOException e) {
			// 무시
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// 무시
			}
		}
	}
}
