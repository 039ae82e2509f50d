/*
 * Runnable that opens PushHistoryActivity from MainActivity with an explicit intent and no extras.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.Intent;

class PushHistoryRunnable implements Runnable {
	final MainActivity activity;
	PushHistoryRunnable(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
		Intent i = new Intent(activity, PushHistoryActivity.class);
		activity.startActivity(i);
	}
}
