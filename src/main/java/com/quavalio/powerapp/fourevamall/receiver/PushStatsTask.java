/*
 * Posts the push key to a stats endpoint off the main thread. setPushKey must be called before
 * execute, because doInBackground reads the field, and only the first URL passed in is used. The
 * result is true when the client returns any text and false on null, and it is only logged.
 */
package com.quavalio.powerapp.fourevamall.receiver;

import android.os.AsyncTask;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.HttpClient;
import com.quavalio.powerapp.fourevamall.util.LogLevel;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class PushStatsTask extends AsyncTask {
    private boolean succeeded;
    private String pushKey;
    final NotificationReceiver receiver;

    PushStatsTask(NotificationReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    protected Boolean sendStats(String... urls) {
        this.succeeded = false;
        HttpClient httpClient = new HttpClient();
        String url = urls[0];
        AppUtils.logMessage(LogLevel.ERROR, ">>>> url <<<<<<" + url);
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("shop_id", AppConstants.appCode));
        params.add(new BasicNameValuePair("skey", this.pushKey));
        params.add(new BasicNameValuePair("os", "ANDROID"));
        AppUtils.logMessage(LogLevel.ERROR, ">>>> params2 <<<<<<" + params);
        // The params carry the app code as shop_id, the key as skey and a fixed os value; the
        // second argument goes to HttpClient unchanged.
        String jsonStr = httpClient.post(url, 2, params);
        AppUtils.logMessage(LogLevel.ERROR, ">>>> jsonStr <<<<<<" + jsonStr);
        this.succeeded = jsonStr != null;
        return this.succeeded;
    }

    protected void onResult(Boolean result) {
        AppUtils.logMessage(LogLevel.ERROR, "result :" + result);
    }

    public void setPushKey(String pushKey) {
        this.pushKey = pushKey;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The raw AsyncTask type supplies an Object array. The cast to String[] holds because
        // execute receives a String array.
        return this.sendStats((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onResult((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
    }
}
