/*
 * OK-button listener used when the check passed but invite_result was false; onClick does nothing,
 * so the invite view stays shown.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;

class RecommendFailListener implements DialogInterface.OnClickListener {
	final RecommendCheckTask recommendTask;
	RecommendFailListener(RecommendCheckTask recommendTask) {
        this.recommendTask = recommendTask;
    }

	public void onClick(DialogInterface dialog, int which) {
	}
}
