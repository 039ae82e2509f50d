/*
 * Serves a CommonWebView by showing page alert and confirm prompts as native dialogs and by
 * answering file-input requests with a chooser. A file request stores the upload callback and a
 * new camera output file on the view. It then starts a chooser under request code 10001 that
 * offers gallery content next to every installed camera app, and the callback and file stay on the
 * view until that result comes back.
 */
package com.quavalio.powerapp.fourevamall;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class FileChooserChromeClient extends WebChromeClient {

  /**
   * Each call overwrites any earlier callback and output file on the view.
   */
  private void startFileChooser(ValueCallback<Uri> cb) {
    view.fileCallback = cb;
    File imageStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "test");

    if (!imageStorageDir.exists()) {
      imageStorageDir.mkdir();
    }

    // The millisecond timestamp keeps names apart; for example, a time of 123 gives photo_123.jpg.
    view.outputFile = new File(imageStorageDir, "photo_" + new Date().getTime() + ".jpg");

    List cameraIntents = new ArrayList();

    Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
    PackageManager packageManager = view.getPackageManager();
    List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
    // Builds one explicit capture intent per camera activity, and each one is told to write to the
    // same output file.
    for (ResolveInfo res : listCam) {
      String packageName = res.activityInfo.packageName;
      Intent intent = new Intent(captureIntent);
      intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
      intent.setPackage(packageName);
      intent.putExtra("output", Uri.fromFile(view.outputFile));
      cameraIntents.add(intent);
    }

    Intent i = new Intent("android.intent.action.GET_CONTENT");
    i.addCategory("android.intent.category.OPENABLE");
    i.setType("image/*");

    Intent chooserIntent = Intent.createChooser(i, "File Chooser");

    // Camera intents appear as extra entries beside the gallery picker; with no camera apps the
    // array is empty and only the picker shows.
    chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[])cameraIntents.toArray(new Parcelable[0]));

    view.startActivityForResult(chooserIntent, 10001);
  }

  public boolean onJsAlert(WebView view, String url, String message, JsResult result)
  {
    // The dialog cannot be cancelled, so the JsResult is answered only through OK; returning true
    // tells WebView the alert is handled.
    new AlertDialog.Builder(this.view).setMessage(message).setPositiveButton(android.R.string.ok, new JsAlertOkListener2(this, result)).setCancelable(false).create().show();
    return true;
  }

  public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
    new AlertDialog.Builder(this.view).setMessage(message).setPositiveButton(android.R.string.ok, new JsConfirmOkListener2(this, result)).setNegativeButton(android.R.string.cancel, new JsConfirmCancelListener2(this, result)).setCancelable(false).create().show();

    return true;
  }

  /**
   * Both overloads ignore the accept type and capture hints.
   */
  public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
    startFileChooser(uploadMsg);
  }

  public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
  {
    startFileChooser(uploadMsg);
  }

  final CommonWebView view;

  FileChooserChromeClient(CommonWebView view)
  {
    this.view=view;
  }
}
