/*
 * Receives the result string of an evaluated script and only logs it at debug level; the held
 * activity is not used.
 */
package com.quavalio.powerapp.fourevamall;

import android.webkit.ValueCallback;

import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;

class ScriptValueCallback implements ValueCallback<String> {
    final MainActivity activity;

    ScriptValueCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String value) {
        AppUtils.logMessage(LogLevel.DEBUG, "mValueCallback onReceiveValue : " + value);
    }
}
