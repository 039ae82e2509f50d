/*
 * Sends the web view back after the two-second delay SessionEventHandler applies to what 2. A
 * non-empty header text from the shared AppState is loaded as a URL instead of going back in
 * history.
 */
package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;

class BackUrlRunnable implements Runnable {

    private final SessionEventHandler parent;

    BackUrlRunnable(SessionEventHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {

        String loadUrl = AppState.getInstance().getHeaderText();

        if (loadUrl == null || loadUrl.length() == 0) {

            // With no header URL and no history, nothing happens.
            if (parent.mainActivity.webView.canGoBack()) {
                parent.mainActivity.webView.goBack();
            }

        } else {

            AppUtils.logMessage(LogLevel.ERROR, "backurl : " + loadUrl);

            parent.mainActivity.webView.loadUrl(loadUrl);
        }
    }
}
