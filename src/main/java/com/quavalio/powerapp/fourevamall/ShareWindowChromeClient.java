/*
 * Handles the popup WebView's window events: progress updates ShareActivity's progress bar, and
 * closing the popup window finishes the whole activity.
 */
package com.quavalio.powerapp.fourevamall;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ShareWindowChromeClient extends WebChromeClient {

  public void onCloseWindow(WebView window) {
    super.onCloseWindow(window);
    this.chromeOwner.activity.finish();
  }
  public void onProgressChanged(WebView view, int newProgress) {
    this.chromeOwner.activity.progressBar.setProgress(newProgress);
  }

  ShareWindowChromeClient(ShareChromeClient chromeOwner) {
    this.chromeOwner=chromeOwner;
  }
  final ShareChromeClient chromeOwner;
}
