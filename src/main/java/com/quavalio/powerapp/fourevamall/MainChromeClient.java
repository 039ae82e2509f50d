/*
 * Browser-chrome client for the activity's main WebView. It forwards load progress to the progress
 * bar and opens a page's new windows in a first popup WebView stacked over the main one.
 * JavaScript alert and confirm calls become either native dialogs or signals: a one-character
 * message is never shown but sets app visibility. For alerts, that signal also notifies
 * SessionEventHandler. File-chooser requests store the page's callback on MainActivity and start a
 * chooser whose result the activity handles. The popup it creates is given a ChildChromeClient
 * built on this object.
 */
package com.quavalio.powerapp.fourevamall;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.ChromeWebView;
import com.quavalio.powerapp.fourevamall.util.LogLevel;
import com.quavalio.powerapp.fourevamall.util.PrefStore;

class MainChromeClient extends WebChromeClient {
    final MainActivity activity;

    MainChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Progress values from 0 to 100 go straight to the bar; the bar may be null, so it is checked
     * first.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (this.activity.progressBar != null) {
            this.activity.progressBar.setProgress(newProgress);
        }
    }

    /**
     * Creates, configures and attaches firstPopup, then returns it through the WebViewTransport in
     * resultMsg. Its ChildChromeClient handles nested windows and the popup's own close.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        AppUtils.logMessage(LogLevel.ERROR, "++ onCreateWindow ++");
        AppUtils.logMessage(LogLevel.ERROR, "onCreateView Url : " + view.getUrl());
        // Set here and cleared by ChildChromeClient.onCloseWindow.
        this.activity.firstPopupOpen = true;
        this.activity.firstPopup = new ChromeWebView(this.activity);
        this.activity.firstPopup.getSettings().setAllowFileAccess(true);
        this.activity.firstPopup.getSettings().setDatabaseEnabled(true);
        this.activity.firstPopup.getSettings().setJavaScriptEnabled(true);
        this.activity.firstPopup.getSettings().setDomStorageEnabled(true);
        this.activity.firstPopup.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.activity.firstPopup.getSettings().setSupportMultipleWindows(true);
        this.activity.firstPopup.getSettings().setAppCacheEnabled(true);
        this.activity.firstPopup.getSettings().setUseWideViewPort(true);
        this.activity.firstPopup.getSettings().setBuiltInZoomControls(true);
        this.activity.firstPopup.getSettings().setDisplayZoomControls(false);
        this.activity.firstPopup.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT > 14) {
            this.activity.firstPopup.getSettings().setTextZoom(100);
        }
        // Third-party cookies and the compatibility mixed-content mode require API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            AppUtils.logMessage(LogLevel.ERROR, "++ mChildWebView onCloseWindow ++");
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.activity.firstPopup, true);
            this.activity.firstPopup.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        this.activity.firstPopup.addJavascriptInterface(new PowerappJsBridge(this.activity), "Android");
        this.activity.firstPopup.setWebChromeClient(new ChildChromeClient(this));
        this.activity.firstPopup.setWebViewClient(new ChildWebViewClient2(this));
        // setWebView must run before sendToTarget so the engine loads the new window into
        // firstPopup.
        WebView.WebViewTransport t = (WebView.WebViewTransport) resultMsg.obj;
        this.activity.webView.setVisibility(View.GONE);
        ((FrameLayout) this.activity.findViewById(R.id.fl_activity_child_container)).addView(this.activity.firstPopup);
        t.setWebView(this.activity.firstPopup);
        resultMsg.sendToTarget();
        AppUtils.logMessage(LogLevel.ERROR, "-- onCreateWindow --");
        return true;
    }

    /**
     * Only logs. Popups are closed by ChildChromeClient and GrandChildChromeClient, and the main
     * WebView is not removed here.
     */
    @Override
    public void onCloseWindow(WebView window) {
        AppUtils.logMessage(LogLevel.ERROR, "-- onCloseWindow --");
    }

    /**
     * A one-character message is a command, not an alert. N clears visibility in AppState and
     * stores N under PREF_AUTOLOGIN_VALUE; any other character sets visibility. Both cases post
     * message 1 to a new SessionEventHandler and confirm at once. Longer text shows an OK dialog
     * whose listener receives the JsResult.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        if (message.length() == 1) {
            if (message.equals("N")) {
                AppUtils.logMessage(LogLevel.ERROR, message);
                AppState.getInstance().setVisible(false);
                new PrefStore(this.activity).put("PREF_AUTOLOGIN_VALUE", "N");
            } else {
                AppState.getInstance().setVisible(true);
            }
            new SessionEventHandler(this.activity).sendEmptyMessage(1);
            // The page's script stays blocked until the JsResult is confirmed or cancelled, so it
            // is confirmed immediately.
            result.confirm();
        } else {
            // setCancelable(false) stops a back press from closing the dialog without completing
            // the result.
            new AlertDialog.Builder(this.activity).setMessage(message).setPositiveButton(android.R.string.ok, new JsConfirmListener(this, result)).setCancelable(false).create().show();
        }
        return true;
    }

    /**
     * Uses the same one-character convention as onJsAlert, but without the preference write or
     * session message, and the result is always confirmed. Longer text gets OK and Cancel buttons
     * whose listeners complete the result.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (message.length() == 1) {
            if (message.equals("N")) {
                AppUtils.logMessage(LogLevel.ERROR, message);
                AppState.getInstance().setVisible(false);
            } else {
                AppState.getInstance().setVisible(true);
                AppUtils.logMessage(LogLevel.ERROR, message);
            }
            result.confirm();
        } else {
            new AlertDialog.Builder(this.activity).setMessage(message).setPositiveButton(android.R.string.ok, new JsConfirmDialogListener(this, result)).setNegativeButton(android.R.string.cancel, new JsCancelListener(this, result)).setCancelable(false).create().show();
        }
        return true;
    }

    /**
     * Android 5+ path: stores the multi-URI callback and requests images under ANDROID_5_REQUEST.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        AppUtils.logMessage(LogLevel.ERROR, "++onShowFileChooser++");
        this.activity.filePathsCallback = filePathCallback;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        this.activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), MainActivity.ANDROID_5_REQUEST);
        return true;
    }

    /**
     * Legacy single-URI overloads for older WebViews. All of them reach the two-argument form,
     * which uses FILECHOOSER_RESULTCODE.
     */
    public void openFileChooser(ValueCallback<Uri> uriValueCallback) {
        openFileChooser(uriValueCallback, "");
    }

    public void openFileChooser(ValueCallback<Uri> uriValueCallback, String acceptType) {
        this.activity.uriCallback = uriValueCallback;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        this.activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), MainActivity.FILECHOOSER_RESULTCODE);
    }

    public void openFileChooser(ValueCallback<Uri> uriValueCallback, String acceptType, String capture) {
        openFileChooser(uriValueCallback, "");
    }
}
