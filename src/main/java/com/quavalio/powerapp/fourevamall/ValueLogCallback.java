/*
 * Logs whatever value a ValueCallback delivers at debug level under the tag onReceiveValue; the
 * value is cast to String, so any other type throws ClassCastException.
 */
package com.quavalio.powerapp.fourevamall;

import android.util.Log;
import android.webkit.ValueCallback;

class ValueLogCallback
    implements ValueCallback
{
    final PushHistoryActivity activity;

    ValueLogCallback(PushHistoryActivity pushhistoryactivity) {
        super();
        activity = pushhistoryactivity;
    }

    public void logValue(String value) {
        Log.d("onReceiveValue", "onReceiveValue:" + value);
    }

    public void onReceiveValue(Object value) {
        logValue((String)value);
    }
}
