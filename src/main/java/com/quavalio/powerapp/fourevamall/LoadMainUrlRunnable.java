/*
 * Runnable that loads a URL captured at construction into MainActivity's webView when run.
 */
package com.quavalio.powerapp.fourevamall;

class LoadMainUrlRunnable implements Runnable {
	final MainActivity activity;
	final String url;
	LoadMainUrlRunnable(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

	@Override
	public void run() {
		activity.webView.loadUrl(url);
	}
}
