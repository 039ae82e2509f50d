/*
 * Keeps every navigation inside the same WebView by loading the URL itself and returning true;
 * page-finished events only reach the superclass.
 */
package com.quavalio.powerapp.fourevamall;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PopupWebViewClient extends WebViewClient
{
    final PopupWebview webview;

    PopupWebViewClient(PopupWebview popupwebview) {
        super();
        webview = popupwebview;
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
