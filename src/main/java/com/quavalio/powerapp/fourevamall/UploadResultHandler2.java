/*
 * Processes upload server replies posted to BlankActivity's thread as what 1 with a JSON string.
 * On success it runs return_app_path in the page with the two file names; on failure it shows the
 * URL-decoded message. Text that is not JSON is passed to barotalkCallBackMessage only when the
 * pick state is COMPLETE, and then the state and the uploader parameters are reset.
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
public class UploadResultHandler2 extends Handler {
  final BlankActivity activity;

  public void handleMessage(Message msg) {
    // Other message codes are ignored.
    if (msg.what == 1) {
      String message = (String)msg.obj;
      try {
        JSONObject jsonObject = new JSONObject(message);
        Boolean result = Boolean.valueOf(jsonObject.getString("result"));
        String resultMsg = jsonObject.getString("msg");
        String fileName = jsonObject.getString("file_name");
        String fileobjName = jsonObject.getString("fileobj_name");
        if (result.booleanValue())
        {
          String tx = "javascript:return_app_path(" + toJsString(fileobjName) + "," + toJsString(fileName) + ")";
          AppUtils.evaluateScript(this.activity.webView, tx, this.activity.fileChooserCallback);
        } else {
          AlertDialog dialog = new AlertDialog.Builder(this.activity).setMessage(URLDecoder.decode(resultMsg)).setPositiveButton(android.R.string.ok, new NoOpClickListener(this)).setCancelable(false).create();
          dialog.show();
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        if (message != null)
          if (this.activity.pickMode == UploadState.COMPLETE) {
            String javascript = "barotalkCallBackMessage(" + toJsString(message) + ");";
            this.activity.webView.loadUrl("javascript:" + javascript);
            this.activity.pickMode = null;

            this.activity.uploader.getParams().clear();
          }
      }
    }
  }

  public UploadResultHandler2(BlankActivity activity) {
    this.activity=activity;
  }

  private static String toJsString(String value) {
    return JSONObject.quote(value).replace("%", "\\u0025");
  }
}
