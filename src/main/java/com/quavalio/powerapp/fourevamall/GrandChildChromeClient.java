/*
 * Browser-chrome client for the second popup WebView. When that page closes its window, it removes
 * and destroys the second popup and shows the first popup again. It routes file-chooser requests
 * to the shared activity in the same way as the other chrome clients. It reaches MainActivity
 * through ChildChromeClient and MainChromeClient.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;

class GrandChildChromeClient extends WebChromeClient {
    final ChildChromeClient parent;

    GrandChildChromeClient(final ChildChromeClient parent) {
        this.parent = parent;
    }

    /**
     * The view is detached from the child container before it is destroyed. secondPopupOpen is
     * then cleared, pairing with ChildChromeClient.onCreateWindow, which set it.
     */
    @Override
    public void onCloseWindow(WebView window) {
        AppUtils.logMessage(LogLevel.ERROR, "++ onCloseWindow2 ++");
        super.onCloseWindow(window);
        this.parent.parent.activity.firstPopup.setVisibility(View.VISIBLE);
        ((FrameLayout) this.parent.parent.activity.findViewById(R.id.fl_activity_child_container)).removeView(this.parent.parent.activity.secondPopup);
        this.parent.parent.activity.secondPopup.destroy();
        this.parent.parent.activity.secondPopupOpen = false;
        AppUtils.logMessage(LogLevel.ERROR, "-- onCloseWindow2 --");
    }

    /**
     * Stores the multi-URI callback on the activity; the chooser result arrives under
     * ANDROID_5_REQUEST, and only image content is offered.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        AppUtils.logMessage(LogLevel.ERROR, "++onShowFileChooser++");
        this.parent.parent.activity.filePathsCallback = filePathCallback;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        this.parent.parent.activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), MainActivity.ANDROID_5_REQUEST);
        return true;
    }

    /**
     * Legacy single-URI path. All three overloads end in the two-argument form, which stores the
     * callback and uses FILECHOOSER_RESULTCODE, ignoring acceptType and capture.
     */
    public void openFileChooser(ValueCallback<Uri> uriValueCallback) {
        openFileChooser(uriValueCallback, "");
    }

    public void openFileChooser(ValueCallback<Uri> uriValueCallback, String acceptType) {
        this.parent.parent.activity.uriCallback = uriValueCallback;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        this.parent.parent.activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), MainActivity.FILECHOOSER_RESULTCODE);
    }

    public void openFileChooser(ValueCallback<Uri> uriValueCallback, String acceptType, String capture) {
        openFileChooser(uriValueCallback, "");
    }
}
