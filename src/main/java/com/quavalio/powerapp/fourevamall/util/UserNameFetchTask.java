/*
 * Fetches a user's name from the home server and stores it in PrefStore. onPreExecute shows a
 * loading dialog. doInBackground posts the Base64 user id and an encrypted
 * "appCode|deviceId|userId" token, parses the JSON reply and decrypts data.name into userName.
 * onPostExecute dismisses the dialog, saves the name, or "" if none was obtained, under
 * PREF_USER_NAME, and then calls the optional callback. setCallback must be called before the task
 * finishes for onComplete to fire.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 사용자 이름을 server로 부터 가져오는 AsyncTask
 */
public class UserNameFetchTask extends AsyncTask<Void, String, String> {
	private Context context;
	private UserNameCallback callback;
	private LoadingDialog progressDialog;
	private String userId;
	/**
	 * Set only by a successful decrypt. handleUserName reads this field, not its parameter.
	 */
	private String userName;

	public UserNameFetchTask(Context context, String userId) {
		this.context = context;
		this.userId = userId;
	}

	/**
	 * 사용자 이름을 server로 부터 가져오는 로직
	 * @param params
	 * @return 사용자 이름
	 */
	protected String fetchUserName(Void... params) {
	    // userId.getBytes() uses the platform default charset, and Base64.DEFAULT adds line
	    // breaks, including one at the end.
	    String encodedId = Base64.encodeToString(userId.getBytes(), Base64.DEFAULT);
		String url = AppConstants.homeUrl + "/list/API/powerapp_join.html";
		HttpClient client = new HttpClient();
		List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();

		data.add(new BasicNameValuePair("admin_id", AppConstants.appCode));
		data.add(new BasicNameValuePair("type", "GET_USER_NAME"));
		data.add(new BasicNameValuePair("user_id", encodedId));

		// For example, app code "A", device "D" and user "u" give "A|D|u".
		String qParam = AppConstants.appCode + "|" + AppUtils.getDeviceId(this.context) + "|" + userId;

		AppUtils.logMessage(LogLevel.ERROR, "qParam : " + qParam);

		String encodedParam = null;
		try {
			encodedParam = CryptoUtil.encrypt(qParam, "YOUR_ENCRYPTION_KEY");
			
			AppUtils.logMessage(LogLevel.ERROR, "qParam : " + encodedParam);
			
			data.add(new BasicNameValuePair("q", encodedParam));

			// The 2 is passed as-is to the post call; the reply must be a JSON object for the
			// parsing below.
			String ret = client.post(url, 2, data);
			
			AppUtils.logMessage(LogLevel.ERROR, "response : " + ret);
			
			JSONObject jsonRet = new JSONObject(ret);
			// A reply without a boolean "result" throws JSONException, which is caught, and null
			// is returned.
			boolean success = jsonRet.getBoolean("result");

			if (success) {
				JSONObject info = jsonRet.getJSONObject("data");

				// An empty data object leaves userName null.
				if (info.length() > 0) {
					String encodedName = info.getString("name");
					
					AppUtils.logMessage(LogLevel.ERROR, "encodedName : " + encodedName);
					
					// A failed decrypt throws one of the crypto exceptions below, and userName
					// stays null.
					userName = CryptoUtil.decrypt(encodedName, "YOUR_ENCRYPTION_KEY");
				}
			}
		} catch (InvalidKeyException e1) {
			e1.printStackTrace();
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

		// Null whenever the name was not obtained.
		return userName;
	}

	public void setCallback(UserNameCallback callback) {
		this.callback = callback;
	}

	/**
	 * 가져온 사용자 이름을 preference에 저장한다.
	 * @param userName
	 */
    protected void handleUserName(final String userName) {
        if (progressDialog != null) progressDialog.dismiss();
        
        // Null or empty becomes "", so a failed fetch overwrites any previously saved name with
        // "".
        if (this.userName == null || this.userName.length() == 0) {
            this.userName = "";
        }
        
        PrefStore prefStore = new PrefStore(context);
        prefStore.put("PREF_USER_NAME", this.userName);
        
        AppUtils.logMessage(LogLevel.ERROR, "User name is " + this.userName);
        
        // The callback is optional and runs after the preference has been written.
        if (callback != null) {
            callback.onComplete();
        }
    }

	@Override
	protected String doInBackground(Void... params) {
		return fetchUserName(params);
	}

	@Override
	protected void onPostExecute(final String userName) {
		handleUserName(userName);
	}

	@Override
	protected void onPreExecute() {
		if (progressDialog != null) progressDialog.dismiss();
		// Shown on the UI thread before doInBackground starts, and dismissed in handleUserName.
		progressDialog = LoadingDialog.createAndShow(context, "", "", true, false, null);
	}
}
