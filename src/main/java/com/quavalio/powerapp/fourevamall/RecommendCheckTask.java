/*
 * Checks an entered invite id against the server before login. onPreExecute shows a loading
 * dialog; checkRecommend then posts the user id, the Base64 invite text and the device id to the
 * powerapp_info endpoint off the UI thread and parses result, msg and invite_result. onCheckResult
 * closes the dialog and shows the message with one of three listeners. Only a passed check with
 * invite_result true hides LoginActivity's inviteCheck view.
 */
package com.quavalio.powerapp.fourevamall;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Base64;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.HttpClient;
import com.quavalio.powerapp.fourevamall.util.LoadingDialog;

class RecommendCheckTask extends AsyncTask<Void, Void, Boolean> {
	final LoginActivity activity;
	private LoginActivity loginActivity;
	private LoginActivity appContext;
	private LoadingDialog loadingDialog;
	/**
	 * Starts false, so a null response makes the task return false.
	 */
	private Boolean resultFlag = false;
	/**
	 * Set whenever resultFlag ends up true, because a throw on any later field resets resultFlag
	 * to false.
	 */
	private Boolean inviteResult;
	private String message;

	public RecommendCheckTask(LoginActivity activity, LoginActivity loginActivity) {
		this.activity = activity;
		this.loginActivity = loginActivity;
		this.appContext = loginActivity;
	}

	protected Boolean checkRecommend(Void... v) {
		HttpClient client = new HttpClient();
		// encodedId is used as the activity holds it; the invite text is Base64-encoded with
		// DEFAULT flags, which append a newline.
		String encodedId = activity.encodedId;
		String url  = AppConstants.homeUrl + "/list/API/powerapp_info.html";

		List<NameValuePair> values = new ArrayList<NameValuePair>();
		// The branches differ only in admin_id: demo in debug builds, the app code otherwise.
		if (AppConstants.debugEnabled) {
			values.add(new BasicNameValuePair("admin_id", "demo"));
			values.add(new BasicNameValuePair("type", "check_recommend_id"));
			values.add(new BasicNameValuePair("user_id", encodedId));
			values.add(new BasicNameValuePair("invite_id", Base64.encodeToString(activity.editInvite.getText().toString().getBytes(), Base64.DEFAULT)));
			values.add(new BasicNameValuePair("uuid", AppUtils.getDeviceId(appContext)));
		} else {
			values.add(new BasicNameValuePair("admin_id", AppConstants.appCode));
			values.add(new BasicNameValuePair("type", "check_recommend_id"));
			values.add(new BasicNameValuePair("user_id", encodedId));
			values.add(new BasicNameValuePair("invite_id", Base64.encodeToString(activity.editInvite.getText().toString().getBytes(), Base64.DEFAULT)));
			values.add(new BasicNameValuePair("uuid", AppUtils.getDeviceId(appContext)));
		}

		String loginResult = client.request(url, 2, values);
		if (loginResult != null) {
			try {
				JSONObject obj = new JSONObject(loginResult);
				// Boolean.valueOf accepts only "true" in any case; any other value fails the
				// check.
				resultFlag = Boolean.valueOf(obj.getString("result"));
				message = obj.getString("msg");
				inviteResult = Boolean.valueOf(obj.getString("invite_result"));
			} catch (JSONException e) {
				// A response without one of its fields is a failed check.
				resultFlag = false;
				e.printStackTrace();
			}
		}
		return resultFlag;
	}

	protected void onCheckResult(Boolean result) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (result) {
			// result true means inviteResult was parsed, so it is non-null when unboxed here.
			if (inviteResult) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(URLDecoder.decode(message)).setPositiveButton(android.R.string.ok, new RecommendSuccessListener(this)).setCancelable(false).create().show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(URLDecoder.decode(message)).setPositiveButton(android.R.string.ok, new RecommendFailListener(this)).setCancelable(false).create().show();
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// message is null when no response came or parsing failed before msg, so an empty
			// string is decoded instead.
			builder.setMessage(URLDecoder.decode(message == null ? "" : message)).setPositiveButton(android.R.string.ok, new RecommendErrorListener(this)).setCancelable(false).create().show();
		}
	}

	@Override
	protected void onPreExecute() {
		// The dialog is kept in this task, not the activity, so only onCheckResult closes it.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = LoadingDialog.createAndShow(appContext, "", "", true, false, null);
	}

	@Override
	protected Boolean doInBackground(Void... v) {
		return checkRecommend(v);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onCheckResult(result);
	}
}
