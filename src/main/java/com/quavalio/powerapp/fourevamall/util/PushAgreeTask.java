/*
 * Sends the user's push consent choice to the shop server in the background and reports the
 * outcome on the UI thread. onPreExecute shows a loading dialog, doInBackground hands the consent
 * value to requestPushAgree, and onPostExecute passes the result to handleResult, which closes the
 * dialog. The request carries the app code, a Base64 user id, the consent flag and an encrypted
 * "q" value built from the app code, device id and user id. The field success is written on the
 * worker thread and read later in handleResult, so those two steps must run in that order.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.quavalio.powerapp.fourevamall.R;

import java.io.UnsupportedEncodingException;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 푸시 수신 여부를 서버에 전송하기 위한 작업을 지원하는 유틸리티 일반 클래스입니다.
 *
 */
public class PushAgreeTask extends AsyncTask<String, Integer, Boolean> {
	
	private Context context;
	private LoadingDialog progressDialog;
	/**
	 * When false, handleResult only dismisses the loading dialog: no toast, no preference change
	 * and no handler message.
	 */
	private boolean showResult;
	/**
	 * Stays false unless the server's JSON "result" is true; handleResult reads this field rather
	 * than its own parameter.
	 */
	private boolean success = false;
	private String errorMessage;
	/**
	 * Selects the toast and preference update in handleResult; any value other than CRMY_PUSHN or
	 * CRMN_PUSHY shows no toast but still notifies the app handler.
	 */
	private PushState pushState;

	protected Boolean requestPushAgree(String... params) {
		PrefStore prefStore = new PrefStore(context);
		String userId = prefStore.getString("PREF_USER_ID", "");
		// A missing stored user id encodes as an empty value.
		String encodedUserId = Base64.encodeToString(userId.getBytes(), Base64.DEFAULT);
		
		String requestUrl = AppConstants.homeUrl + "/" + "list/API/powerapp_join.html";
		
		HttpClient client = new HttpClient();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("admin_id", AppConstants.appCode));
		nameValuePairs.add(new BasicNameValuePair("type", "SET_PUSH_AGREE"));
		nameValuePairs.add(new BasicNameValuePair("user_id", encodedUserId));
		
		// The plaintext is pipe-joined, so app code "A1", device "D9" and user "kim" give
		// "A1|D9|kim", which is then encrypted into the q parameter.
		String message = AppConstants.appCode + "|" + AppUtils.getDeviceId(context) + "|" + userId;
		AppUtils.logMessage(LogLevel.ERROR, "qParam : " + message);
		
		try {
			String qString = CryptoUtil.encrypt(message, "ENCRYPTION_KEY_PLACEHOLDER");
			
			AppUtils.logMessage(LogLevel.ERROR, "qParam : " + qString);
			
			nameValuePairs.add(new BasicNameValuePair("q", qString));
			// params[0] is the consent flag, "Y" or "N" from PushDialogClickListener; executing
			// with no arguments throws here, and none of the catches below handle that.
			String push_agree = params[0];
			
			AppUtils.logMessage(LogLevel.ERROR, "push_agree : " + push_agree);
			nameValuePairs.add(new BasicNameValuePair("push_agree", push_agree));
			String response_str = client.post(requestUrl, 2, nameValuePairs);
			AppUtils.logMessage(LogLevel.ERROR, "response : " + response_str);
			
			// No response, a response that is not a JSON object, or one that has no "result", falls
			// into the JSONException catch and leaves success false. "msg" is only read when the
			// result is false.
			JSONObject resultObj = new JSONObject(response_str == null ? "" : response_str);
			
			// getBoolean accepts a JSON boolean or the strings "true"/"false"; any other value
			// throws a JSONException, which leaves success false.
			success = resultObj.getBoolean("result");
			
			if(!success) {
				// If "msg" is absent, getString throws and the JSONException catch handles it,
				// with success already false.
				errorMessage = resultObj.getString("msg");
			}
			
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
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return success;
	}

	protected void handleResult(Boolean isSuccess) {
		if (progressDialog != null)
			progressDialog.dismiss();

		// Uses the success field, which holds the same value doInBackground returned as isSuccess.
		if (showResult && success) {
			String message = "";
			// CRMY_PUSHN means push has just been turned on, so the stored alarm value is set to Y
			// before the toast is shown.
			if (pushState == PushState.CRMY_PUSHN) {
				message = context.getString(R.string.crm_y_push_n);
				
				PrefStore prefStore = new PrefStore(context);
				prefStore.put("PREF_ALIM_VALUE", "Y");//푸시알림 수신 동의 상태로 변경
				
				AppUtils.showCenteredToast(context, message);
			} else if (pushState == PushState.CRMN_PUSHY) {
				message = context.getString(R.string.crm_n_push_y);
				AppUtils.showCenteredToast(context, message);
			}
			// Empty message 0 goes to the app-wide handler whether a toast was shown or not, as
			// long as showResult and success both hold.
			AppState.getInstance().getHandler().sendEmptyMessage(0);
		
		}
	}

	protected void onPreExecute() {
		if (progressDialog != null)
			progressDialog.dismiss();

		// The loading dialog stays up for the whole background request; handleResult dismisses it.
		progressDialog = LoadingDialog.createAndShow(context, "", "", true, false, null);
	}

	public PushAgreeTask(Context context, boolean showResult) {
		this.context = context;
		this.showResult = showResult;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return requestPushAgree(params);
	}

	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}

}
