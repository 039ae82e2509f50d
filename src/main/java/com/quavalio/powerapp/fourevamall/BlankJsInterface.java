/*
 * Bridges page JavaScript to BlankActivity. One call closes the activity; the other copies upload
 * parameters onto activity fields and then opens the image picker, so those fields are set before
 * launchImagePicker runs.
 */
package com.quavalio.powerapp.fourevamall;

import android.webkit.JavascriptInterface;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

class BlankJsInterface {
  final BlankActivity activity;

  BlankJsInterface(BlankActivity activity) {
    this.activity=activity;
  }

  @JavascriptInterface
  public void Finish() {
    activity.finish();
  }

  @JavascriptInterface
  public void barotalkUpload(String host, String fileName, String mode, String authCode, String userNo, String orderNo) {
    activity.pickMode = UploadState.INIT;
    try {
      // If decoding fails, host keeps its earlier value.
      activity.host = URLDecoder.decode(host, "EUC-KR");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    activity.fileName = fileName;
    activity.mode = mode;
    activity.authCode = authCode;
    activity.userNo = userNo;
    activity.orderNo = orderNo;

    activity.launchImagePicker();
  }
}
