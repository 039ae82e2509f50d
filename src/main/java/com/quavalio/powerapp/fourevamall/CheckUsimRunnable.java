/*
 * Reports a USIM check result back to the page on the UI thread: the main WebView gets a call to
 * return_powerapp_check_usim with 'Y' for a release build and 'N' for any other build.
 */
package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.util.AppUtils;

class CheckUsimRunnable implements Runnable {

    final PowerappJsBridge bridge;

    CheckUsimRunnable(final PowerappJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        if (!AppUtils.isReleaseBuild(bridge.activity)) {
            AppUtils.evaluateScript(bridge.activity.webView, "javascript:return_powerapp_check_usim('N');", bridge.activity.jsCallback);
        } else {
            AppUtils.evaluateScript(bridge.activity.webView, "javascript:return_powerapp_check_usim('Y');", bridge.activity.jsCallback);
        }
    }
}
