package com.quavalio.powerapp.fourevamall;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Black full-screen holder for a page's video view; it takes every touch so none reaches the
 * page below.
 */
class FullscreenContainer extends FrameLayout {

	FullscreenContainer(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
