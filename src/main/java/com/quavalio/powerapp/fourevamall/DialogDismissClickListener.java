/*
 * View click listener that dismisses MainActivity's menuDialog, read at click time, so whichever
 * dialog the field holds then is closed.
 */
package com.quavalio.powerapp.fourevamall;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
	final MainActivity activity;
	DialogDismissClickListener(MainActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		activity.menuDialog.dismiss();
	}
}
