/*
 * Second stage of the push confirmation flow. It takes the pipe-separated string from
 * SecureRequestTask, posts its first three fields to the shop's push endpoint, and reacts on the
 * UI thread. On success it notifies the parent's DatabaseUpdateHandler; when started from a
 * WebView, it also marks the push history row as checked and, after two seconds, posts either a
 * MessageLoadRunnable or a MessageToastRunnable. Without a WebView, and on failure, it shows an
 * OK-only alert with the decoded message. Settings such as handler, webView, redirectUrl,
 * databaseId and messageArg are read from the parent task.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.quavalio.powerapp.fourevamall.database.PushHistoryDao;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class PushResultTask extends AsyncTask<String, Integer, Boolean> {

	final SecureRequestTask parent;
	private LoadingDialog progressDialog;
	private Boolean success;
	/**
	 * The server "msg" text, which is URL-decoded before display; the runnables and alerts read it
	 * after doInBackground finishes.
	 */
	String message;
	
	private Context context;
	
	public PushResultTask(SecureRequestTask parent, Context context) {
		this.parent = parent;
		this.context = context;
		
	}

	protected Boolean fetchPushResult(String... params) {
		success = false;
		
		// Fewer than three tokens is a failure. StringTokenizer skips empty fields, so "a||b"
		// yields only two tokens.
		StringTokenizer st = new StringTokenizer(params[0], "|");
		if (st.countTokens() < 3) {
			return success;
		}
		// For example, "OK|k1|k2|x" posts success=OK, msecure_key=k1 and mkey=k2; tokens after the
		// third are ignored.
		String resultcode = st.nextToken();
		String msecure_key = st.nextToken();
		String mkey = st.nextToken();
		
		
		HttpClient client = new HttpClient();
		
		String requestUrl = "https://" + AppConstants.cache.get(AppConstants.serverKey) + ".shopvendor.example/" + "list/API/powerapp_push.html";
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("success", resultcode));
		nameValuePairs.add(new BasicNameValuePair("msecure_key", msecure_key));
		nameValuePairs.add(new BasicNameValuePair("mkey", mkey));
		
		String response_str = client.post(requestUrl , 2, nameValuePairs);
		
		try {
			
			if(response_str!=null){
				JSONObject obj = new JSONObject(response_str);
				
				// Boolean.valueOf is true only for the text "true" in any case, so values such as
				// "Y" count as failure.
				success = Boolean.valueOf(obj.getString("result"));
				message = obj.optString("msg");
				
			} else {
				success = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// A JSON error leaves success false and message possibly null; a missing msg is empty.
		return success;
	}

	protected void showResult(Boolean isSuccess) {
		
		if (progressDialog != null)
			progressDialog.dismiss();
		
		if(isSuccess){
			if(parent.handler != null) {
				Message msg = new Message();
				msg.what = 0;
				// arg1 carries the history row id, and arg2 the reply value given to
				// SecureRequestTask's constructor (0 by default).
				msg.arg1 = parent.databaseId;
				msg.arg2 = parent.messageArg;
				
				parent.handler.sendMessage(msg);
			}
			
			if(parent.webView!=null){
				//웹뷰에서 호출한경우.

				PushHistoryDao dao = new PushHistoryDao(parent.context);
				dao.open();
				
				AppUtils.logMessage(LogLevel.ERROR, "mDatabaseId : " + parent.databaseId);
				dao.updateCheckYn(parent.databaseId, "Y");
				dao.close();
				
				// A relative redirect such as "event/1.html" becomes homeUrl + "/m/event/1.html";
				// anything starting with "http", including https, is kept as it is.
				if(parent.redirectUrl != null && parent.redirectUrl.length() > 0) {
					if(parent.redirectUrl.startsWith("http") == false)
						parent.redirectUrl = AppConstants.homeUrl + "/m/" + parent.redirectUrl;
					
					// The Handler is created in onPostExecute on the UI thread, so the runnable
					// runs there two seconds later.
					Handler handler =  new Handler();
					handler.postDelayed(new MessageLoadRunnable(this), 2000);
					
				} else {
					Handler handler =  new Handler();
					handler.postDelayed(new MessageToastRunnable(this), 2000);
				}
				
				
			} else {
				DialogInterface.OnClickListener listener = new ResultOkListener(this);
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);

				// The alert cannot be cancelled; only its OK button, handled by ResultOkListener,
				// closes it.
				dialog.setMessage(URLDecoder.decode(message))
						.setPositiveButton(android.R.string.ok, listener).setCancelable(false).create().show();
			}
		}else{
			DialogInterface.OnClickListener listener = new ResultOkListener(this);
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);

			// A failed request may leave message null, so null is replaced with an empty string
			// before decoding.
			dialog.setMessage(URLDecoder.decode(message == null ? "" : message))
			.setPositiveButton(android.R.string.ok, listener).setCancelable(false).create().show();
		}
	}

	protected void onPreExecute() {
		if (progressDialog != null)
			progressDialog.dismiss();

		progressDialog = LoadingDialog.createAndShow(context, "", "", true, false, null);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return fetchPushResult(params);
	}

	protected void onPostExecute(Boolean result) {
		showResult(result);
	}
}
