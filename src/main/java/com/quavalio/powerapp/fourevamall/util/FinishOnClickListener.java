/*
 * Dialog button listener that finishes the task's activity; applySettings uses it when the
 * end-date check fails.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

	final ConfigLoadTask task;

	FinishOnClickListener(ConfigLoadTask _task) {
		task = _task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.activity.finish();
	}
}
