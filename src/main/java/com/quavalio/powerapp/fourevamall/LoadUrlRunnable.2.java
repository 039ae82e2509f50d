package com.quavalio.powerapp.fourevamall;

import java.util.Map;

class LoadUrlRunnable implements Runnable
{
    final MainWebViewClient owner;
    final String url;
    final Map headers;

    LoadUrlRunnable(MainWebViewClient mainwebviewclient, String s, Map map) {
        super();
        owner = mainwebviewclient;
        url = s;
        headers = map;
    }

    public void run() {
        owner.activity.webView.loadUrl(url, headers);
    }
}
