/*
 * Runnable that opens MainActivity's right-hand drawer if it is closed, then posts an
 * AlimButtonClicker that clicks btn_alim 500 ms later; when the drawer is already open, nothing
 * happens.
 */
package com.quavalio.powerapp.fourevamall;

import android.os.Handler;
import android.view.Gravity;

class AlimMenuOpener implements Runnable {
	final MainActivity activity;
	AlimMenuOpener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
		// open menu
		if (!activity.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			activity.drawerLayout.openDrawer(Gravity.RIGHT);
			// A no-argument Handler binds to the current thread's Looper, so run must execute on a
			// looper thread such as the UI thread.
			Handler h = new Handler();
			h.postDelayed(new AlimButtonClicker(this), 500);
		}
	}
}
