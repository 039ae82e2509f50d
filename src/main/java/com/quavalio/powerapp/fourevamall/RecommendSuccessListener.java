/*
 * OK-button listener for an accepted invite id: it hides LoginActivity's inviteCheck view with
 * GONE, so the view also stops taking layout space.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;
import android.view.View;

class RecommendSuccessListener implements DialogInterface.OnClickListener {
	final RecommendCheckTask recommendTask;
	RecommendSuccessListener(RecommendCheckTask recommendTask) {
        this.recommendTask = recommendTask;
    }

	public void onClick(DialogInterface dialog, int which) {
		recommendTask.activity.inviteCheck.setVisibility(View.GONE);
	}
}
