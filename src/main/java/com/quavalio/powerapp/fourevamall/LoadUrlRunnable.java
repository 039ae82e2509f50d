package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.database.PushMessage;

class LoadUrlRunnable implements Runnable {
	final MainActivity activity;
	final PushMessage pushMessage;
	LoadUrlRunnable(MainActivity activity, PushMessage pushMessage) {
        this.activity = activity;
        this.pushMessage = pushMessage;
    }

	/**
	 * Loads the push message's link in the main web view; WebView calls need the UI thread.
	 */
	public void run() {
		activity.webView.loadUrl(pushMessage.linkUrl);
	}
}
