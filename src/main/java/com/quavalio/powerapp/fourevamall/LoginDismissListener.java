/*
 * Dialog button listener on LoginActivity that just dismisses the dialog, ignoring which button
 * was pressed.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;

class LoginDismissListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;
	LoginDismissListener(LoginActivity activity) {
        this.activity = activity;
    }

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
