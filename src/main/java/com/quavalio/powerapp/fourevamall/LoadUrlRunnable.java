/*
 * Runnable that loads a URL into MainActivity's webView from one of two sources, chosen by the
 * constructor used. The push-message constructor leaves headers null, so run loads the message's
 * linkUrl; the MainWebViewClient constructor stores a URL with extra headers and takes the
 * activity from the client.
 */
package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.database.PushMessage;

import java.util.Map;

class LoadUrlRunnable implements Runnable {
	final MainActivity activity;
	final PushMessage pushMessage;
	LoadUrlRunnable(MainActivity activity, PushMessage pushMessage) {
        this.activity = activity;
        this.pushMessage = pushMessage;
        this.owner = null;
        this.url = null;
        this.headers = null;
    }

    final MainWebViewClient owner;
    final String url;
    final Map headers;

    LoadUrlRunnable(MainWebViewClient owner, String url, Map headers) {
        super();
        this.owner = owner;
        this.url = url;
        this.headers = headers;
        this.activity = owner.activity;
        this.pushMessage = null;
    }

	public void run() {
		// headers picks the branch, so the url-and-headers constructor needs a non-null map for
		// its url to be loaded.
		if (headers == null) {
			activity.webView.loadUrl(pushMessage.linkUrl);
		} else {
			owner.activity.webView.loadUrl(url, headers);
		}
	}
}
