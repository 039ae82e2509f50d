/*
 * Dialog whose back key dismisses it, marks its WebDialogHelper as back-pressed, disables AppState
 * and then lets the helper handle the press.
 */
package com.quavalio.powerapp.fourevamall;

import android.app.Dialog;
import android.content.Context;

import com.quavalio.powerapp.fourevamall.util.AppState;

class BackPressDialog extends Dialog {
	/**
	 * Must be set before back is pressed, since onBackPressed dereferences it.
	 */
	WebDialogHelper helper;
	protected BackPressDialog(Context context) {
        super(context);
    }

	@Override
	public void onBackPressed() {
		this.dismiss();
		helper.backPressed = true;
		AppState.getInstance().setEnabled(false);

		// handle dialog close
		helper.handleBackPress();
	}
}
