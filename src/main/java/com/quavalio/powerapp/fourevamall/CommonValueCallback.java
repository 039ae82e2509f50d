/*
 * Receives script results for a CommonWebView and drops them, because the delegate method
 * onValueReceived has an empty body.
 */
package com.quavalio.powerapp.fourevamall;

import android.webkit.ValueCallback;

class CommonValueCallback implements ValueCallback<String> {
  final CommonWebView view;

  CommonValueCallback(CommonWebView view){
    this.view = view;
  }

  public void onValueReceived(String value) {
  }

  public void onReceiveValue(String value)
  {
    onValueReceived(value);
  }
}
