/*
 * OK-button listener for RecommendCheckTask's failed-check alert; onClick does nothing beyond the
 * alert closing itself.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;

class RecommendErrorListener implements DialogInterface.OnClickListener {
	final RecommendCheckTask recommendTask;
	RecommendErrorListener(RecommendCheckTask recommendTask) {
        this.recommendTask = recommendTask;
    }

	public void onClick(DialogInterface dialog, int which) {
	}
}
