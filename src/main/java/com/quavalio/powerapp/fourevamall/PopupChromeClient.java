/*
 * Chrome client for PopupWebview that turns JavaScript alerts and confirms into native dialogs and
 * hosts fullscreen custom views. Each dialog button carries the JsResult, so every dialog ends in
 * confirm or cancel. Fullscreen content goes into a FullscreenContainer over the window decor
 * view, with the view and callback kept on the webview for hideCustomView.
 */
package com.quavalio.powerapp.fourevamall;

import android.app.AlertDialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

class PopupChromeClient extends WebChromeClient
{
    final PopupWebview webview;

    PopupChromeClient(PopupWebview popupwebview) {
        super();
        webview = popupwebview;
    }

    public View getVideoLoadingProgressView() {
        // Inflated once and cached on the webview, so later calls return the same view.
        if (webview.loadingView == null)
        {
            LayoutInflater layoutinflater = LayoutInflater.from(webview);
            webview.loadingView = layoutinflater.inflate(R.layout.custom_progress_dialog, null);
        }
        return webview.loadingView;
    }

    public void onHideCustomView() {
        webview.hideCustomView();
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        (new AlertDialog.Builder(webview)).setMessage(message).setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result)).setCancelable(false).create().show();
        // Returning true keeps the WebView from showing its own dialog; since this one is not
        // cancelable, only its button can close it and resolve the result.
        return true;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        (new AlertDialog.Builder(webview)).setMessage(message).setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, result)).setNegativeButton(android.R.string.cancel, new JsConfirmCancelListener(this, result)).setCancelable(false).create().show();
        return true;
    }

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customviewcallback) {
        super.onShowCustomView(view, customviewcallback);
        if (Build.VERSION.SDK_INT >= 14)
        {
            // Only one custom view is shown at a time; a second request is refused at once through
            // its callback.
            if (webview.customView != null)
            {
                customviewcallback.onCustomViewHidden();
            } else
            {
                FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                FrameLayout framelayout = (FrameLayout)webview.getWindow().getDecorView();
                webview.customViewContainer = new FullscreenContainer(webview);
                webview.customViewContainer.addView(view, layoutparams);
                framelayout.addView(webview.customViewContainer, layoutparams);
                webview.customView = view;
                webview.customViewCallback = customviewcallback;
                return;
            }
        }
    }
}
