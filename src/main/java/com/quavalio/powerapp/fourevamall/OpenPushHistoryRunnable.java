/*
 * Runnable that starts PushHistoryActivity from MainActivity with a plain explicit intent carrying
 * no extras.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.Intent;

class OpenPushHistoryRunnable implements Runnable {
	final MainActivity activity;
	OpenPushHistoryRunnable(MainActivity activity) {
        this.activity = activity;
    }

	public void run() {
		Intent i = new Intent(activity, PushHistoryActivity.class);
		activity.startActivity(i);
	}
}
