/*
 * Subclasses WebView to remember the chrome client it is given. setWebChromeClient stores the
 * reference before passing it to WebView, and getWebChromeClient returns that stored reference,
 * which is null until a client is set.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ChromeWebView extends WebView {

    private WebChromeClient chromeClient;

    public ChromeWebView(Context context) {
        super(context);
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return chromeClient;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        this.chromeClient = client;
        super.setWebChromeClient(client);
    }
}
