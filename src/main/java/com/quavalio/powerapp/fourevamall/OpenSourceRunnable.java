/*
 * Runnable that starts OpenSourceActivity from MainActivity through an explicit intent with no
 * extras.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.Intent;

class OpenSourceRunnable implements Runnable {
	final MainActivity activity;
	OpenSourceRunnable(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
		Intent i = new Intent(activity, OpenSourceActivity.class);
		activity.startActivity(i);
	}
}
