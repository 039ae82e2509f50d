/*
 * UserNameCallback for IntroActivity: on completion it calls registerGcm first and then goMain to
 * move on to the main screen.
 */
package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.util.UserNameCallback;

class IntroLoadCallback implements UserNameCallback {
	final IntroActivity activity;
	IntroLoadCallback(IntroActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onComplete() {
		activity.registerGcm();
		activity.goMain();
	}
}
