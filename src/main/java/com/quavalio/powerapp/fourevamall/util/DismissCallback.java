/*
 * Notified after a TooltipDialog has been dismissed by a leftward swipe.
 */
package com.quavalio.powerapp.fourevamall.util;

public interface DismissCallback {
	void onSwipeDismiss();
}
