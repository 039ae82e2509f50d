/*
 * First stage of the push confirmation flow. It encrypts the given value, posts it with user and
 * device identifiers to a fixed secure endpoint, and on a non-null response starts a
 * PushResultTask with that response. Callers construct it with the push history row id, and
 * optionally a reply value, then may attach a WebView, redirect URL and DatabaseUpdateHandler
 * through the setters before execute. PushResultTask and MessageLoadRunnable read those
 * package-visible fields later. A loading dialog covers the request and is closed before the
 * second task shows its own.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.quavalio.powerapp.fourevamall.DatabaseUpdateHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * SSL을 이용한 네트웍 작업을 위한 유틸리티 일반 클래스입니다.
 *
 */
public class SecureRequestTask extends AsyncTask<String, Integer, String> {

	/**
	 * Push history row id; it is sent back as arg1 and used to mark the row as checked.
	 */
	int databaseId;
	
	/**
	 * Reply value, 0 unless the three-argument constructor is used; it is forwarded as arg2.
	 */
	int messageArg = 0;
	
	Context context;
	
	String redirectUrl;
	
	/**
	 * When non-null, PushResultTask updates the history row and may load redirectUrl into this
	 * view.
	 */
	WebView webView;
	
	DatabaseUpdateHandler handler;

	protected String requestSecureKey(String... params) {
		HttpClient client = new HttpClient();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		String secureKey = "";

		try {
			// If encryption throws, secureKey stays empty and the request is still sent with an
			// empty rkey.
			secureKey = CryptoUtil.encrypt(params[0], "ENCRYPTION_KEY_PLACEHOLDER");
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		
		String userId = "";
		PrefStore prefStore = new PrefStore(context);
		String rawUserId = prefStore.getString("PREF_USER_ID", "");
		
		try {
			// The user id is percent-encoded as EUC-KR here, unlike PushAgreeTask's Base64; if
			// encoding fails, the empty default is sent.
			userId = URLEncoder.encode(rawUserId, "euc-kr");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if(AppConstants.debugEnabled) {
			nameValuePairs.add(new BasicNameValuePair("rkey", secureKey));
			nameValuePairs.add(new BasicNameValuePair("ok", "shopvendor"));
			nameValuePairs.add(new BasicNameValuePair("user_id", userId));
			nameValuePairs.add(new BasicNameValuePair("admin_id", AppConstants.appCode));
			nameValuePairs.add(new BasicNameValuePair("uuid", AppUtils.getDeviceId(context)));
		} else {
			nameValuePairs.add(new BasicNameValuePair("rkey", secureKey));
			nameValuePairs.add(new BasicNameValuePair("ok", "shopvendor"));
			nameValuePairs.add(new BasicNameValuePair("user_id", userId));
			nameValuePairs.add(new BasicNameValuePair("admin_id", AppConstants.appCode));
			nameValuePairs.add(new BasicNameValuePair("uuid", AppUtils.getDeviceId(context)));
		}
		
		// A null result stops the flow in handleResult; any other body goes on to PushResultTask.
		return client.post("https://ssl.shopvendor.example/ssl/msecure_ssl.html", 2, nameValuePairs);
		
	}

	private LoadingDialog progressDialog;

	protected void onPreExecute() {
		if (progressDialog != null)
			progressDialog.dismiss();

		progressDialog = LoadingDialog.createAndShow(context, "", "", true, false, null);
	}

	public SecureRequestTask(Context context, int databaseId) {
		this.context = context;
		this.databaseId = databaseId;
	}
	
	public SecureRequestTask(Context context, int databaseId, int replyValue) {
		this.context = context;
		this.databaseId = databaseId;
		this.messageArg = replyValue;
	}
	
	/**
	 * The setters' fields are read only after both requests finish, so they should be set before
	 * execute.
	 */
	public void setWebView(WebView webView) {
		this.webView = webView;
	}
	
	public void setHandler(DatabaseUpdateHandler handler) {
		this.handler = handler;
	}
	
	public void setRedirectUrl(String url) {
		this.redirectUrl = url;
	}

	@Override
	protected String doInBackground(String... params) {
		return requestSecureKey(params);
	}

	protected void handleResult(String result) {
		if (progressDialog != null)
			progressDialog.dismiss();
		
		// The response becomes PushResultTask's single argument, which it splits on "|"; a null
		// response ends the flow once the dialog closes.
		if(result!=null){
		
			// Passes this task so PushResultTask can read databaseId, handler, webView and
			// redirectUrl.
			PushResultTask task = new PushResultTask(this,context);
			task.execute(result);
		}
	}

	protected void onPostExecute(String result) {
		handleResult(result);
	}
}
