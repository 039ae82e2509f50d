/*
 * Dialog button listener that dismisses whichever dialog its button was clicked in.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
