/*
 * Runnable that clicks the btn_alim layout of the opener's activity as if tapped; AlimMenuOpener
 * posts it half a second after opening the right drawer.
 */
package com.quavalio.powerapp.fourevamall;

import android.widget.LinearLayout;

class AlimButtonClicker implements Runnable {
	final AlimMenuOpener opener;
	AlimButtonClicker(AlimMenuOpener opener)
	{
		this.opener = opener;
	}

	@Override
	public void run() {
		LinearLayout clicker = (LinearLayout) opener.activity.findViewById(R.id.btn_alim);
		clicker.performClick();
	}
}
