/*
 * Builds PushHistoryActivity's benefit map and then reloads the first page. Before the background
 * step, a DAO cursor opens over all push rows and the total count is recorded. The background step
 * reads each row's key up to the first pipe, closes the cursor and DAO, and posts those keys to
 * the server with an encrypted device parameter. Keys whose data entry has a boolean benefit go
 * into checkedMap, and then the loading dialog closes.
 */
package com.quavalio.powerapp.fourevamall;

import android.os.AsyncTask;

import com.quavalio.powerapp.fourevamall.database.PushHistoryDao;
import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.CryptoUtil;
import com.quavalio.powerapp.fourevamall.util.HttpClient;
import com.quavalio.powerapp.fourevamall.util.LoadingDialog;
import com.quavalio.powerapp.fourevamall.util.LogLevel;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class PushBenefitTask2 extends AsyncTask<Void, Void, Void> {
  final PushHistoryActivity activity;

  protected Void loadBenefits(Void... params) {
    String push_list = "";
    ArrayList<String> keys = new ArrayList();

    // The cursor comes from onPreExecute and is read from its current position to the end.
    while (activity.cursor.moveToNext()) {
      String key = activity.cursor.getString(activity.cursor.getColumnIndex("key"));
      AppUtils.logMessage(LogLevel.ERROR, "key : " + key);
      String keyVal = "";
      // A key without a pipe yields an empty string that still goes into keys and push_list; for
      // example, keys a|1 and b give ",a," and then "a," once the leading comma is cut.
      if (key.contains("|")) {
        keyVal = key.substring(0, key.indexOf("|"));
      }
      keys.add(keyVal);
      push_list = push_list + "," + keyVal;
    }

    // Drops the leading comma; a single empty key gives push_list of one comma, length 1, which is
    // kept as is.
    if (push_list.length() > 1) {
      push_list = push_list.substring(1);
    }

    // Both are closed here, so nothing after this step may read the cursor.
    activity.cursor.close();
    activity.dbHelper.close();

    String url = AppConstants.homeUrl + "/list/API/powerapp_info.html";

    AppUtils.logMessageWithTag(LogLevel.INFO, "pushBenefitTask url", url);
    AppUtils.logMessageWithTag(LogLevel.INFO, "admin_id", AppConstants.appCode);

    HttpClient client = new HttpClient();
    List<NameValuePair> params2 = new ArrayList();

    params2.add(new BasicNameValuePair("admin_id", AppConstants.appCode));
    params2.add(new BasicNameValuePair("type", "GET_PUSH_BENEFIT_LIST"));
    // In plain form this is appCode|deviceId|powerapp, before encryption.
    String qParam = AppConstants.appCode + "|" + AppUtils.getDeviceId(this.activity) + "|powerapp";
    AppUtils.logMessage(LogLevel.ERROR, "qParam : " + qParam);

    try {
      qParam = CryptoUtil.encrypt(qParam, "ENCRYPTION_KEY_PLACEHOLDER");
      AppUtils.logMessage(LogLevel.ERROR, "qParam : " + qParam);
      params2.add(new BasicNameValuePair("q", qParam));
      params2.add(new BasicNameValuePair("push_list", push_list));
      AppUtils.logMessage(LogLevel.ERROR, "push_list : " + push_list);

      String response = client.request(url, 2, params2);
      AppUtils.logMessage(LogLevel.ERROR, "response : " + response);

      JSONObject jsonObject = new JSONObject(response);
      boolean result = jsonObject.getBoolean("result");

      // The map is replaced before result is checked, so a false result or missing data leaves it
      // empty.
      this.activity.checkedMap = new HashMap();
      if (result) {
        if (!jsonObject.isNull("data")) {
          JSONObject dataObj = jsonObject.getJSONObject("data");

          if (dataObj.length() > 0) {
            // Lookup goes key by key: empty keys are skipped, and a key that is absent from data
            // or has no boolean benefit is quietly left out of the map.
            for (int i = 0; i < keys.size(); i++) {
              if ((keys.get(i) != null) && (keys.get(i).length() > 0))
                try {
                  JSONObject object = dataObj.getJSONObject(keys.get(i));
                  boolean isTrue = object.getBoolean("benefit");
                  AppUtils.logMessage(LogLevel.ERROR, "isTrue : " + isTrue);
                  this.activity.checkedMap.put(keys.get(i), isTrue);
                } catch (Exception e) {
                }
            }
          }
        }
      }
    }
    catch (InvalidKeyException e) {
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
    return null;
  }

  protected void onBenefitsLoaded(Void result) {
    if (this.activity.loadingDialog != null) {
      this.activity.loadingDialog.dismiss();
    }
    // Resets paging so the list reloads from page 0 using the new map.
    this.activity.page = 0;
    this.activity.loadList(this.activity.page);
  }

  PushBenefitTask2(PushHistoryActivity activity) {
    this.activity=activity;
  }

  @Override
  protected Void doInBackground(Void... params) {
    return loadBenefits(params);
  }

  @Override
  protected void onPostExecute(Void result) {
    onBenefitsLoaded(result);
  }

  protected void onPreExecute() {
    if (this.activity.loadingDialog != null) {
      this.activity.loadingDialog.dismiss();
    }
    // Shows the dialog on the UI thread before the background step; onBenefitsLoaded dismisses it.
    this.activity.loadingDialog = LoadingDialog.createAndShow(this.activity, "", "", true, false, null);
    // The DAO and cursor are opened here so the background step can read them, and totalCount is
    // set from the full row count before any row is read.
    this.activity.dbHelper = new PushHistoryDao(this.activity);
    this.activity.dbHelper.open();
    this.activity.cursor = activity.dbHelper.queryAll();
    this.activity.totalCount = activity.cursor.getCount();
  }
}
