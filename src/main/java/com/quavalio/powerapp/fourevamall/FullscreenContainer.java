/*
 * A plain FrameLayout subclass with only a Context constructor, so it adds no measuring, layout or
 * drawing of its own.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Full-screen holder for a page's video view (PopupChromeClient.onShowCustomView).
 */
class FullscreenContainer extends FrameLayout {

	FullscreenContainer(Context context) {
		super(context);
	}
}
