/*
 * Click listener for the upload-failure dialog's OK button; the dialog closes on the click with no
 * extra work.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final UploadResultHandler parent;

	DismissDialogListener(UploadResultHandler parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
