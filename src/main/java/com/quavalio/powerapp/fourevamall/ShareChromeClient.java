/*
 * Opens page popups for ShareActivity inside the same screen. Each window request builds a new
 * WebView with scripts, storage and zoom enabled and hides the main WebView. It then adds the
 * popup to the base frame and hands it back to WebView through the transport message.
 */
package com.quavalio.powerapp.fourevamall;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

class ShareChromeClient extends WebChromeClient {

  public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
    // Each request replaces popupWebView, so only the latest popup is referenced.
    this.activity.popupWebView = new WebView(this.activity);

    this.activity.popupWebView.getSettings().setAllowFileAccess(true);
    this.activity.popupWebView.getSettings().setDatabaseEnabled(true);
    this.activity.popupWebView.getSettings().setJavaScriptEnabled(true);
    this.activity.popupWebView.getSettings().setDomStorageEnabled(true);
    this.activity.popupWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

    this.activity.popupWebView.getSettings().setSupportMultipleWindows(true);
    this.activity.popupWebView.getSettings().setAppCacheEnabled(true);
    this.activity.popupWebView.getSettings().setUseWideViewPort(true);
    this.activity.popupWebView.getSettings().setBuiltInZoomControls(true);
    this.activity.popupWebView.getSettings().setDisplayZoomControls(false);
    this.activity.popupWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

    this.activity.popupWebView.setWebChromeClient(new ShareWindowChromeClient(this));
    this.activity.popupWebView.setWebViewClient(new PopupWebViewClient2(this));

    WebView.WebViewTransport webTrans = (WebView.WebViewTransport)resultMsg.obj;

    this.activity.webView.setVisibility(View.GONE);

    FrameLayout mFrame = (FrameLayout) this.activity.findViewById(R.id.base_frame);
    mFrame.addView(this.activity.popupWebView);
    // The transport must receive the new view before sendToTarget, or the page's window.open gets
    // no window.
    webTrans.setWebView(this.activity.popupWebView);
    resultMsg.sendToTarget();

    // Returning true tells WebView that the window was created.
    return true;
  }

  final ShareActivity activity;
  ShareChromeClient(ShareActivity activity) {
    this.activity=activity;
  }
}
