/*
 * Dialog button listener held by MainActivity that dismisses the dialog, ignoring the which
 * argument.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;

class MainDismissListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	MainDismissListener(MainActivity activity) {
        this.activity = activity;
    }

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
