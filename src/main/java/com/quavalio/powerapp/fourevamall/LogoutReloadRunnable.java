/*
 * Loads the logout target URL, which LogoutRunnable2 posts one second after logging out.
 */
package com.quavalio.powerapp.fourevamall;

class LogoutReloadRunnable implements Runnable {

	private final LogoutRunnable2 parent;

	LogoutReloadRunnable(LogoutRunnable2 parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.bridge.activity.webView.loadUrl(parent.targetUrl);
	}
}
