/*
 * Confirms the JavaScript dialog's result on any button click, so the page sees the dialog as
 * confirmed whichever button was pressed.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmDialogListener implements DialogInterface.OnClickListener {

	private final JsDialogHandler parent;
	private final JsResult jsResult;

	ConfirmDialogListener(JsDialogHandler parent, JsResult jsResult) {
		this.parent = parent;
		this.jsResult = jsResult;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		jsResult.confirm();
	}

}
