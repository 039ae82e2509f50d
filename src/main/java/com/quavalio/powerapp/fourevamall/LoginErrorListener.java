/*
 * OK-button listener for LoginTask's failure alert; onClick does nothing, so the user stays on the
 * login screen.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;

class LoginErrorListener implements DialogInterface.OnClickListener {
	final LoginTask loginTask;
	LoginErrorListener(LoginTask loginTask) {
        this.loginTask = loginTask;
    }

	public void onClick(DialogInterface dialog, int which) {
	}
}
