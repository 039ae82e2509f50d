/*
 * OK-button listener for LoginTask's success message: it opens MainActivity with the keys
 * LoginTask parsed, LoginActivity's directLink and status true, then finishes LoginActivity so
 * back does not return to it. These are the same extras onLoginResult sends when the message is
 * blank.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;
import android.content.Intent;

class LoginSuccessListener implements DialogInterface.OnClickListener {
	final LoginTask loginTask;
	LoginSuccessListener(LoginTask loginTask) {
        this.loginTask = loginTask;
    }

	public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent(loginTask.activity, MainActivity.class);
		i.putExtra("msecurekey", loginTask.msecureKey);
		i.putExtra("mkey", loginTask.mkey);
		i.putExtra("direct_link", loginTask.activity.directLink);
		i.putExtra("status", true);
		loginTask.activity.startActivity(i);
		loginTask.activity.finish();
	}
}
