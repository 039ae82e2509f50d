package com.quavalio.powerapp.fourevamall;

import android.content.Intent;

class OpenPushHistoryRunnable implements Runnable {

    final MainActivity activity;

    OpenPushHistoryRunnable(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final Intent intent = new Intent(activity,
                PushHistoryActivity.class);
        activity.startActivity(intent);
    }
}
