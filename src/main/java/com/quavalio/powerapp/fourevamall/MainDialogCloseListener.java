/*
 * Dialog button listener for MainActivity that only dismisses the dialog, whichever button was
 * pressed.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;

class MainDialogCloseListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	MainDialogCloseListener(MainActivity activity) {
        this.activity = activity;
    }

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
