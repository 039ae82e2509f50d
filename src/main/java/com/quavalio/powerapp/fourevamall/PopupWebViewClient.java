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

    public void onPageFinished(WebView webview1, String s) {
        super.onPageFinished(webview1, s);
    }

    public boolean shouldOverrideUrlLoading(WebView webview1, String s) {
        webview1.loadUrl(s);
        return true;
    }
}
