/*
 * Turns a leftward swipe over the tooltip image into dismissing its TooltipDialog, and any other
 * touch into a click.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.view.MotionEvent;
import android.view.View;

class SwipeDismissListener implements View.OnTouchListener {

	final TooltipDialog dialog;

	SwipeDismissListener(TooltipDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (dialog.swiping == false || event.getAction() == MotionEvent.ACTION_DOWN) {
			dialog.downX = event.getX();
			dialog.swiping = true;
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			dialog.upX = event.getX();
			dialog.swiping = false;
			
			// Only leftward travel counts: a touch down at x 600 and up at 300 gives 300 and
			// dismisses, while a rightward move gives a negative value and a click. Because every
			// event is consumed, performClick is the only way the click listener runs, and
			// dismissCallback must not be null.
			if ((dialog.downX - dialog.upX) > 250) {
				dialog.dismiss();
				dialog.dismissCallback.onSwipeDismiss();
			} else {
				v.performClick();
			}
		}
		
		return true;
	}

}
