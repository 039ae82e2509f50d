/*
 * Loads the simple review page; SessionEventHandler posts it two seconds after the REVIEW menu
 * runs with the visible flag set.
 */
package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.util.AppConstants;

class SimpleReviewRunnable implements Runnable {

	private final SessionEventHandler parent;

	SimpleReviewRunnable(SessionEventHandler parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.mainActivity.webView.loadUrl(AppConstants.homeUrl + "m/simple_review.html");

	}
}
