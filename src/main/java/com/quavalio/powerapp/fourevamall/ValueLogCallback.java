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

    public void logValue(String s) {
        Log.d("onReceiveValue", (new StringBuilder()).append("onReceiveValue:").append(s).toString());
    }

    public void onReceiveValue(Object obj) {
        logValue((String)obj);
    }
}
