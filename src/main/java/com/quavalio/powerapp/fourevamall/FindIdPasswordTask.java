/*
 * Runs an ID and password lookup for SearchActivity off the main thread. A loading dialog opens
 * first. The background step then posts the email and the Base64 of the EUC-KR name to a server
 * whose host comes from cached configuration. The result step closes the dialog and shows the
 * server's message. On success a dialog appears whose OK finishes the activity; on failure the
 * message goes to the activity's state view. The success flag and the message are fields shared
 * between the background and result steps.
 */
package com.quavalio.powerapp.fourevamall;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Base64;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.HttpClient;
import com.quavalio.powerapp.fourevamall.util.LoadingDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class FindIdPasswordTask extends AsyncTask<Void, Void, Boolean> {
  private LoadingDialog progressDialog;

  private Boolean succeeded;

  private String message;

  private SearchActivity searchActivity;

  final SearchActivity activity;

  protected Boolean requestFindIdPassword(Void... params) {
    // Both are reset first, so a failed request reports false with an empty message.
    this.succeeded = Boolean.valueOf(false);
    this.message = "";
    String userName = this.activity.nameEdit.getText().toString();
    try {
      userName = Base64.encodeToString(userName.getBytes("EUC-KR"), Base64.DEFAULT);
    } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
      // An encoding failure sends an empty name instead of stopping the request.
      userName = "";
    }

    HttpClient client = new HttpClient();
    String url = "https://" + AppConstants.cache.get(AppConstants.serverKey) + ".storehost.example" + "/list/API/powerapp_join.html";
    List<NameValuePair> params2 = new ArrayList();
    // Debug builds use a fixed admin id; every other parameter matches the release branch.
    if (AppConstants.debugEnabled){
      params2.add(new BasicNameValuePair("admin_id", "demo_admin"));
      params2.add(new BasicNameValuePair("type", "find_id_password"));
      params2.add(new BasicNameValuePair("email", this.activity.emailEdit.getText().toString()));
      params2.add(new BasicNameValuePair("user_name", userName));
      params2.add(new BasicNameValuePair("url", AppConstants.homeUrl));
    } else {
      params2.add(new BasicNameValuePair("admin_id", AppConstants.appCode));
      params2.add(new BasicNameValuePair("type", "find_id_password"));
      params2.add(new BasicNameValuePair("email", this.activity.emailEdit.getText().toString()));
      params2.add(new BasicNameValuePair("user_name", userName));
      params2.add(new BasicNameValuePair("url", AppConstants.homeUrl));
    }
    String response = client.request(url, 2, params2);

    if (response != null) {
      try {
        JSONObject jsonObject = new JSONObject(response);
        // Boolean.valueOf yields true only for the text true in any case, and any other value
        // counts as failure.
        this.succeeded = Boolean.valueOf(jsonObject.getString("result"));
        this.message = jsonObject.getString("msg");
      } catch (JSONException e) {
        // If msg is missing after result was parsed, success is kept with an empty message.
        e.printStackTrace();
      }
    } else {
      this.succeeded = Boolean.valueOf(false);
    }return this.succeeded;
  }

  protected void showResult(Boolean succeeded) {
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
    }
    if (succeeded.booleanValue()) {
      AlertDialog dialog = new AlertDialog.Builder(this.activity).setMessage(URLDecoder.decode(this.message)).setPositiveButton(android.R.string.ok, new FinishActivityListener(this)).setCancelable(false).create();
      dialog.show();
    } else {
      this.activity.stateView.setText(URLDecoder.decode(this.message));
    }
  }

  /**
   * The second argument is the context used for the loading dialog.
   */
  public FindIdPasswordTask(SearchActivity activity, SearchActivity context) {
    this.activity=activity;
    this.searchActivity = context;
    dialogContext = context;
  }
  private SearchActivity dialogContext;

  @Override
  protected Boolean doInBackground(Void... params) {
    return requestFindIdPassword(params);
  }

  @Override
  protected void onPostExecute(Boolean result) {
    showResult(result);
  }

  /**
   * Dismisses any dialog from an earlier run before a new one is shown.
   */
  protected void onPreExecute() {
    if (this.progressDialog != null) {
      this.progressDialog.dismiss();
    }
    this.progressDialog = LoadingDialog.createAndShow(dialogContext, "", "", true, false, null);
    
  }
}
