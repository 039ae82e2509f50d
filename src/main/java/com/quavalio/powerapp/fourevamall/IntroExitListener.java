/*
 * Dialog button listener that finishes IntroActivity whichever button is pressed, since the which
 * argument is ignored.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;

class IntroExitListener implements DialogInterface.OnClickListener {
	final IntroActivity activity;
	IntroExitListener(IntroActivity activity) {
        this.activity = activity;
    }

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
