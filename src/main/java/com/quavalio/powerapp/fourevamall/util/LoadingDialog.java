/*
 * Progress dialog in the R.style.NewDialog style with the custom_progress_dialog layout, shown by
 * ConfigLoadTask while settings load.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quavalio.powerapp.fourevamall.R;

public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.NewDialog);
	}

	/**
	 * Shows the dialog before returning it, so the caller keeps a reference to dismiss it later;
	 * it must be called on the UI thread.
	 */
	public static LoadingDialog createAndShow(Context context, CharSequence title, CharSequence message, 
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setTitle(title);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.setContentView(R.layout.custom_progress_dialog);
		
		dialog.show();

		return dialog;
	}
}
