/*
 * Asks the server, off the main thread, whether a push message carries a benefit. doInBackground
 * posts the app code, a request type, an encrypted "appCode|deviceId|powerapp" string and the push
 * id to powerapp_info.html. It then reads data.<pushId>.benefit from the JSON reply. onPostExecute
 * hands the answer to onBenefitLoaded, which is empty here, so a subclass overrides it to act on
 * the result.
 */
package com.quavalio.powerapp.fourevamall;

import android.app.Activity;
import android.os.AsyncTask;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.CryptoUtil;
import com.quavalio.powerapp.fourevamall.util.HttpClient;
import com.quavalio.powerapp.fourevamall.util.LogLevel;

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

class PushBenefitTask extends AsyncTask<Void, Void, Boolean> {

	final MainActivity mainActivity;
	private Activity activity;
	private String pushList;
	/**
	 * Stays false unless a successful reply sets it. The caught exceptions, a false "result" and
	 * an empty "data" object therefore all return false.
	 */
	private boolean benefit;

	@Override
	protected void onPreExecute() {
	}

	PushBenefitTask(MainActivity mainActivity, Activity appActivity,
			String pushList) {
		this.mainActivity = mainActivity;
		this.activity = appActivity;
		// A null pushList throws here. The suffix is stripped so the id matches its key under
		// "data", e.g. "123|makepowerapp" gives "123".
		this.pushList = pushList.replace("|makepowerapp", "");
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		String requestUrl = AppConstants.homeUrl
				+ "/list/API/powerapp_info.html";

		HttpClient httpClient = new HttpClient();

		List<NameValuePair> qparams = new ArrayList<NameValuePair>();

		qparams.add(new BasicNameValuePair("admin_id", AppConstants.appCode));
		qparams.add(new BasicNameValuePair("type",
				"GET_PUSH_BENEFIT_LIST"));

		// For app code "A1" and device id "d9", the plain text is "A1|d9|powerapp" before
		// encryption.
		String plainText = AppConstants.appCode + "|"
				+ AppUtils.getDeviceId(activity) + "|powerapp";

		AppUtils.logMessage(LogLevel.ERROR, "qParam : " + plainText);

		try {
			String encQParam = CryptoUtil.encrypt(plainText,
					"YOUR_32_CHARACTER_ENCRYPTION_KEY");

			AppUtils.logMessage(LogLevel.ERROR, "qParam : " + encQParam);

			qparams.add(new BasicNameValuePair("q", encQParam));

			qparams.add(new BasicNameValuePair("push_list", pushList));

			AppUtils.logMessage(LogLevel.ERROR, "push_list : " + pushList);

			String response = httpClient.post(requestUrl, 2, qparams);

			AppUtils.logMessage(LogLevel.ERROR, "response : " + response);

			JSONObject responseJson = new JSONObject(response);
			// A missing "result" key throws JSONException, which is caught below and leaves
			// benefit false.
			boolean result = responseJson.getBoolean("result");

			if (result) {

				JSONObject jsonArray = responseJson.getJSONObject("data");

				// A non-empty data object must hold the stripped push id as a key, or
				// getJSONObject throws and benefit stays false.
				if (jsonArray.length() > 0) {
					JSONObject jparams = jsonArray.getJSONObject(pushList);

					benefit = jparams.getBoolean("benefit");
				}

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

		// The primitive field is boxed into the task's Boolean result.
		return benefit;
	}

	@Override
	protected void onPostExecute(Boolean benefit) {
		onBenefitLoaded(benefit);
	}

	/**
	 * Called on the main thread with the server's answer.
	 */
	protected void onBenefitLoaded(Boolean benefit) {
	}

}
