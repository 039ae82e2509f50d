/*
 * Logs, then loads homeUrl followed directly by the activity's directLink into the activity's
 * WebView. The params map goes to WebView.loadUrl as extra HTTP request headers, so no separator
 * is added and directLink must supply its own path.
 */
package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;

import java.util.Map;

class DirectLinkLoader implements Runnable {
    final LoginUrlHandler owner;
    final Map params;

    DirectLinkLoader(LoginUrlHandler owner, Map params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void run() {
        AppUtils.logMessage(LogLevel.ERROR, "AppConfig.DOMAIN+mDirectLink is " + AppConstants.homeUrl + owner.mainActivity.directLink);
        owner.mainActivity.webView.loadUrl(AppConstants.homeUrl + owner.mainActivity.directLink, params);
    }
}
