/*
 * Runnable that loads the URL given at construction into MainActivity's webView each time it runs.
 */
package com.quavalio.powerapp.fourevamall;

class LoadPageUrlRunnable implements Runnable {
	final MainActivity activity;
	final String url;
	LoadPageUrlRunnable(MainActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

	public void run() {
		activity.webView.loadUrl(url);
	}
}
