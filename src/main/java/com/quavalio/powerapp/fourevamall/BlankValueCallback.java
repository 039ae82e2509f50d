/*
 * Receives the string result of each script run in BlankActivity's WebView and only writes it to
 * the debug log.
 */
package com.quavalio.powerapp.fourevamall;

import android.webkit.ValueCallback;

import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;

class BlankValueCallback implements ValueCallback<String> {

  final BlankActivity activity;

  public void logReceivedValue(String value)

  {
    AppUtils.logMessage(LogLevel.DEBUG, "mValueCallback onReceiveValue : " + value);
  }

  /**
   * WebView calls this with each evaluation result, and the work is passed to the logging method.
   */
  public void onReceiveValue(String value)
  {
    logReceivedValue(value);
  }

  BlankValueCallback(BlankActivity activity) {
    this.activity=activity;
  }
}
