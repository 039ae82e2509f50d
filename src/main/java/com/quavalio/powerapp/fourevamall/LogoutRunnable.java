/*
 * Clears the local login when the bridge's no-argument logout call posts it. The AppState visible
 * flag acts as the logged-in marker: only while it is set are the stored user id and name blanked
 * and the cookies flushed. The flag is cleared in every case.
 */
package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;
import com.quavalio.powerapp.fourevamall.util.PrefStore;

class LogoutRunnable implements Runnable {

    final PowerappJsBridge bridge;

    LogoutRunnable(final PowerappJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        AppUtils.logMessage(LogLevel.ERROR, "powerappLogout ++");
        if (AppState.getInstance().isVisible()) {
            AppUtils.logMessage(LogLevel.ERROR, "is Login");
            final PrefStore prefStore = new PrefStore(bridge.activity);
            prefStore.putString("PREF_USER_ID", "");
            prefStore.putString("PREF_USER_NAME", "");
            final String autoLoginValue = prefStore.getString("PREF_AUTOLOGIN_VALUE", "");
            // Auto-login is reset only when its stored value is "Y"; any other stored value is
            // left as it is.
            if (autoLoginValue.equals("Y")) {
                prefStore.putString("PREF_AUTOLOGIN_VALUE", "");
            }
            bridge.activity.flushCookies();
        }
        AppState.getInstance().setVisible(false);
        AppUtils.logMessage(LogLevel.ERROR, "powerappLogout --");
    }
}
