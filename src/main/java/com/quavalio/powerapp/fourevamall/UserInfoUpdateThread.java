/*
 * Sends an update_user_info request on a background thread and then hands control back to
 * MainActivity on the UI thread. It builds the form fields from the stored user id, posts them
 * through HttpClient, logs and parses the JSON reply, and always ends by posting
 * UserInfoUpdateFinisher, which dismisses the progress dialog passed in.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.Context;
import android.util.Base64;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.HttpClient;
import com.quavalio.powerapp.fourevamall.util.LoadingDialog;
import com.quavalio.powerapp.fourevamall.util.LogLevel;
import com.quavalio.powerapp.fourevamall.util.PrefStore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class UserInfoUpdateThread extends Thread
{
    final MainActivity activity;
    private Context context;
    LoadingDialog progressDialog;

    public UserInfoUpdateThread(MainActivity activity, Context context, LoadingDialog progressDialog) {
        super();
        this.activity = activity;
        this.context = context;
        this.progressDialog = progressDialog;
    }

    public void run() {
        // The stored PREF_USER_ID, defaulting to an empty string, is Base64-encoded; an absent id
        // encodes to an empty string, so userId is never null.
        String userId = Base64.encodeToString((new PrefStore(context)).getString("PREF_USER_ID", "").getBytes(), Base64.DEFAULT);
        HttpClient httpclient = new HttpClient();
        String url = "https://" + AppConstants.cache.get(AppConstants.serverKey) + ".storehost.example/list/API/powerapp_join.html";
        List list = new ArrayList();
        // Debug mode sends a fixed admin id instead of AppConstants.appCode; the other two fields
        // are the same.
        if (AppConstants.debugEnabled) {
            list.add(new BasicNameValuePair("admin_id", "demo_admin"));
            list.add(new BasicNameValuePair("type", "update_user_info"));
            list.add(new BasicNameValuePair("user_id", userId));
        } else {
            list.add(new BasicNameValuePair("admin_id", AppConstants.appCode));
            list.add(new BasicNameValuePair("type", "update_user_info"));
            list.add(new BasicNameValuePair("user_id", userId));
        }
        String response = httpclient.request(url, 2, list);
        AppUtils.logMessage(LogLevel.ERROR, response);
        if (response != null) {
            // getString throws JSONException for any missing field; the remaining reads are then
            // skipped, but the finisher is still posted.
            try {
                JSONObject jsonobject = new JSONObject(response);
                Boolean.valueOf(jsonobject.getString("result")).booleanValue();
                jsonobject.getString("msg");
                jsonobject.getString("push_agree");
                // user_update is read only when an id was stored.
                if (userId != null && userId.length() != 0)
                {
                    Boolean.valueOf(jsonobject.getString("user_update")).booleanValue();
                }
            }
            catch (JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
        }
        activity.runOnUiThread(new UserInfoUpdateFinisher(this));
    }
}
