/*
 * Loads the shared footer text as a URL, or homeUrl + "m/main.html" when it is null or empty.
 * SessionEventHandler posts it two seconds after a what 3 message.
 */
package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppState;

class MainUrlRunnable implements Runnable {

	private final SessionEventHandler parent;

	MainUrlRunnable(SessionEventHandler parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {

		String loadUrl = AppState.getInstance().getFooterText();
		
		if ((loadUrl == null || loadUrl.length() == 0)) {
			loadUrl = AppConstants.homeUrl
					+ "m/main.html";
		} 
		
		parent.mainActivity.webView.loadUrl(loadUrl);
		
	}
}
