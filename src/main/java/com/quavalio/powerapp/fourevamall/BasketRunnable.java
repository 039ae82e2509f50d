/*
 * Runnable that loads the basket page, a fixed path under AppConstants.homeUrl, into
 * MainActivity's webView when run.
 */
package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.util.AppConstants;

class BasketRunnable implements Runnable {
	final MainActivity activity;
	BasketRunnable(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
		activity.webView.loadUrl(AppConstants.homeUrl + "/m/basket.html");
	}
}
