/*
 * Handles browser-chrome events for the first popup WebView. When its page opens a new window, it
 * builds a second popup WebView configured like the first and hands it back through the
 * WebViewTransport message. When the first popup closes, it restores the main WebView.
 * File-chooser requests are routed to the activity. All state lives on MainActivity (firstPopup,
 * secondPopup, the open flags and pending upload callbacks) and is reached through the parent
 * MainChromeClient. The second popup's clients receive this object so they can reach the same
 * activity.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.ChromeWebView;
import com.quavalio.powerapp.fourevamall.util.LogLevel;

class ChildChromeClient extends WebChromeClient {
    final MainChromeClient parent;

    ChildChromeClient(final MainChromeClient parent) {
        this.parent = parent;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        AppUtils.logMessage(LogLevel.ERROR, "++ onCreateWindow2 ++");
        AppUtils.logMessage(LogLevel.ERROR, "onCreateView2 Url : " + view.getUrl());
        // Marks the second popup open on the shared activity; GrandChildChromeClient.onCloseWindow
        // clears the flag again.
        this.parent.activity.secondPopupOpen = true;
        this.parent.activity.secondPopup = new ChromeWebView(this.parent.activity);
        this.parent.activity.secondPopup.getSettings().setAllowFileAccess(true);
        this.parent.activity.secondPopup.getSettings().setDatabaseEnabled(true);
        this.parent.activity.secondPopup.getSettings().setJavaScriptEnabled(true);
        this.parent.activity.secondPopup.getSettings().setDomStorageEnabled(true);
        this.parent.activity.secondPopup.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.parent.activity.secondPopup.getSettings().setSupportMultipleWindows(true);
        this.parent.activity.secondPopup.getSettings().setAppCacheEnabled(true);
        this.parent.activity.secondPopup.getSettings().setUseWideViewPort(true);
        this.parent.activity.secondPopup.getSettings().setBuiltInZoomControls(true);
        this.parent.activity.secondPopup.getSettings().setDisplayZoomControls(false);
        this.parent.activity.secondPopup.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Text zoom is fixed at 100 percent so that system font scaling does not resize page text,
        // matching the first popup.
        if (Build.VERSION.SDK_INT > 14) {
            this.parent.activity.secondPopup.getSettings().setTextZoom(100);
        }
        // Third-party cookies and the mixed-content mode are API 21 settings. Compatibility mode
        // lets a secure page load some insecure content.
        if (Build.VERSION.SDK_INT >= 21) {
            AppUtils.logMessage(LogLevel.ERROR, "++ mChildWebView2 onCloseWindow ++");
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.parent.activity.secondPopup, true);
            this.parent.activity.secondPopup.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes the same bridge under the name Android, so the closeWindow link rewrite done by
        // ChildWebViewClient works in this view.
        this.parent.activity.secondPopup.addJavascriptInterface(new PowerappJsBridge(this.parent.activity), "Android");
        this.parent.activity.secondPopup.setWebChromeClient(new GrandChildChromeClient(this));
        this.parent.activity.secondPopup.setWebViewClient(new ChildWebViewClient(this));
        // The transport must receive the new WebView before sendToTarget. The engine then loads
        // the requested page into it, and returning true reports that a window was created.
        WebView.WebViewTransport t = (WebView.WebViewTransport) resultMsg.obj;
        // Hides the main WebView rather than the first popup and stacks the second popup in the
        // child container above the first.
        this.parent.activity.webView.setVisibility(View.GONE);
        ((FrameLayout) this.parent.activity.findViewById(R.id.fl_activity_child_container)).addView(this.parent.activity.secondPopup);
        t.setWebView(this.parent.activity.secondPopup);
        resultMsg.sendToTarget();
        AppUtils.logMessage(LogLevel.ERROR, "-- onCreateWindow2 --");
        return true;
    }

    /**
     * Runs when the first popup's page closes its window. It shows the main WebView again, then
     * detaches the first popup from the container before destroying it.
     */
    @Override
    public void onCloseWindow(WebView window) {
        AppUtils.logMessage(LogLevel.ERROR, "++ onCloseWindow ++");
        super.onCloseWindow(window);
        this.parent.activity.webView.setVisibility(View.VISIBLE);
        ((FrameLayout) this.parent.activity.findViewById(R.id.fl_activity_child_container)).removeView(this.parent.activity.firstPopup);
        this.parent.activity.firstPopupOpen = false;
        this.parent.activity.firstPopup.destroy();
        AppUtils.logMessage(LogLevel.ERROR, "-- onCloseWindow --");
    }

    /**
     * Stores the multi-URI callback on the activity and starts a chooser whose result comes back
     * to the activity under ANDROID_5_REQUEST. Only image content is requested, whatever
     * fileChooserParams asks for.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        AppUtils.logMessage(LogLevel.ERROR, "++onShowFileChooser++");
        this.parent.activity.filePathsCallback = filePathCallback;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        this.parent.activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), MainActivity.ANDROID_5_REQUEST);
        return true;
    }

    /**
     * These overloads are not overrides but the single-URI signatures that older WebViews look up.
     * All three end in the two-argument form.
     */
    public void openFileChooser(ValueCallback<Uri> uriValueCallback) {
        openFileChooser(uriValueCallback, "");
    }

    public void openFileChooser(ValueCallback<Uri> uriValueCallback, String acceptType) {
        this.parent.activity.uriCallback = uriValueCallback;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        this.parent.activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), MainActivity.FILECHOOSER_RESULTCODE);
    }

    public void openFileChooser(ValueCallback<Uri> uriValueCallback, String acceptType, String capture) {
        openFileChooser(uriValueCallback, "");
    }
}
