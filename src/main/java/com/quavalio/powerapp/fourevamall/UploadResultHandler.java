/*
 * Handles an upload result on the main thread, where a what 1 message carries the server reply as
 * a string. On success it calls the page's return_app_path with the object and file names; on
 * failure it shows the decoded server message in an OK dialog. A reply that isn't valid JSON goes
 * raw to barotalkCallBackMessage, but only while the pick state is COMPLETE. That path then clears
 * the pick state and the uploader's parameters.
 */
package com.quavalio.powerapp.fourevamall;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.quavalio.powerapp.fourevamall.util.AppUtils;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class UploadResultHandler extends Handler {

	final MainActivity mainActivity;

	public UploadResultHandler(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 1) {

			String resultStr = (String) msg.obj;

			try {
				JSONObject resultJson = new JSONObject(resultStr);
				// The result is read as a string, and Boolean.valueOf is true only for "true" in
				// any case, so "1" counts as failure.
				Boolean result = Boolean.valueOf(resultJson.getString("result"));
				// All four keys must exist; a missing one throws JSONException and sends the reply
				// down the catch path.
				String rawMessage = resultJson.getString("msg");
				String fileName = resultJson.getString("file_name");
				String fileObjName = resultJson.getString("fileobj_name");

				if (result) {
					AppUtils.evaluateScript(mainActivity.webView,
							"javascript:return_app_path(" + toJsString(fileObjName)
									+ "," + toJsString(fileName) + ")",
							mainActivity.jsCallback);
				} else {
					new AlertDialog.Builder(mainActivity)
							.setMessage(URLDecoder.decode(rawMessage))
							.setPositiveButton(android.R.string.ok,
									new DismissDialogListener(this))
							.setCancelable(false).create().show();
				}

			} catch (JSONException e) {

				e.printStackTrace();

				// A reply that parses but lacks a key also lands here, and is forwarded raw the
				// same way.
				if (resultStr != null && mainActivity.pickState == ActivityState.COMPLETE) {

					mainActivity.webView.loadUrl("javascript:barotalkCallBackMessage(" + toJsString(resultStr) + ");");
					mainActivity.pickState = null;
					mainActivity.imageUploader.getParams().clear();
				}
			}
		}
	}

	private static String toJsString(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025");
	}

}
