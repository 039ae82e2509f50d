/*
 * Loads the mypage inquiry-writing page; SessionEventHandler posts it two seconds after the QNA
 * menu runs with the visible flag set.
 */
package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.util.AppConstants;

class MyWriteRunnable implements Runnable {

	private final SessionEventHandler parent;

	MyWriteRunnable(SessionEventHandler parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		parent.mainActivity.webView.loadUrl(AppConstants.homeUrl + "m/mypage.html?mypage_type=mym2mwrite");

	}
}
