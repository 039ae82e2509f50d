/*
 * Reports a conversion to AnalyticsTracker on the UI thread, using the price and variable sent by
 * the page and the activity's pendingValue. It also attaches a one-time key from AppUtils and the
 * stored input time of that key.
 */
package com.quavalio.powerapp.fourevamall;

import com.analytics.tracker.AnalyticsTracker;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;
import com.quavalio.powerapp.fourevamall.util.PrefStore;

import java.text.ParseException;

class ProcessContentRunnable implements Runnable {

    final PowerappJsBridge bridge;
    final String price;
    final String variable;

    ProcessContentRunnable(final PowerappJsBridge bridge, final String price, final String variable) {
        this.bridge = bridge;
        this.price = price;
        this.variable = variable;
    }

    @Override
    public void run() {
        String mKey = "";
        String inputTime = "";
        try {
            mKey = AppUtils.getOneTimeRkey(bridge.activity);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        AppUtils.logMessage(LogLevel.ERROR, "get price :" + price);
        AppUtils.logMessage(LogLevel.ERROR, "get value :" + bridge.activity.pendingValue);
        AppUtils.logMessage(LogLevel.ERROR, "get mKey :" + mKey);
        AppUtils.logMessage(LogLevel.ERROR, "get var :" + variable);
        // Both strings start empty, so a ParseException or an empty key sends "" as the key, skips
        // the stored input time and sends that as "" too.
        if (!mKey.isEmpty()) {
            PrefStore prefStore = new PrefStore(bridge.activity);
            inputTime = prefStore.getString("PREF__ONETIME__RKEY_INPUT_TIME", "");

        }
        AnalyticsTracker.getInstance().trackConversion(bridge.activity, false, price, "", bridge.activity.pendingValue, mKey, inputTime, variable);
    }
}
