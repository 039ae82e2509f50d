/*
 * Logs out at the page's request. Only when the flag is "Y" does it act: if the visible flag was
 * set, it clears the stored user id, name and a "Y" auto-login value and flushes cookies. It then
 * clears the visible flag and reloads the target URL one second later.
 */
package com.quavalio.powerapp.fourevamall;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;
import com.quavalio.powerapp.fourevamall.util.PrefStore;

class LogoutRunnable2 implements Runnable {

	final PowerappJsBridge bridge;
	final String logoutFlag;
	final String targetUrl;

	LogoutRunnable2(PowerappJsBridge bridge, String logoutFlag, String targetUrl) {
		this.bridge = bridge;
		this.logoutFlag = logoutFlag;
		this.targetUrl = targetUrl;
	}

	/**
	 * Only logs the parameter it is given.
	 */
	@JavascriptInterface
	public void powerappAgree(String param) {
		AppUtils.logMessage(LogLevel.ERROR, "powerappAgree ++" + param);

	}

	@Override
	public void run() {

		AppUtils.logMessage(LogLevel.ERROR, "powerappLogout2 ++");

		// logoutFlag must not be null, as equals is called on it. Any value other than "Y" only
		// logs.
		if (logoutFlag.equals("Y")) {
			if (AppState.getInstance().isVisible()) {
				PrefStore mySharedPref = new PrefStore(bridge.activity);

				mySharedPref.putString("PREF_USER_ID", "");
				mySharedPref.putString("PREF_USER_NAME", "");

				String param = mySharedPref
						.getString("PREF_AUTOLOGIN_VALUE", "");

				if (param.equals("Y")) {
					mySharedPref.putString("PREF_AUTOLOGIN_VALUE", "");
				}

				bridge.activity.flushCookies();
			}

			// The flag is cleared even when it was already false, so the menus SessionEventHandler
			// guards with it then show their login toasts.
			AppState.getInstance().setVisible(false);

			new Handler().postDelayed(new LogoutReloadRunnable(this),
					1 * 1000L);
		}

		AppUtils.logMessage(LogLevel.ERROR, "powerappLogout2 --");
	}
}
