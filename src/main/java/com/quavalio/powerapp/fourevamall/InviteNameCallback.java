/*
 * Carries a finished user-name lookup back to SessionEventHandler by posting a message with what
 * 1, arg1 0 and arg2 1, so the follow-up runs on the handler's own thread and not on the thread
 * that finished the lookup.
 */
package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.util.UserNameCallback;

class InviteNameCallback implements UserNameCallback {
	final SessionEventHandler handler;
	InviteNameCallback(SessionEventHandler handler) {
        this.handler = handler;
    }

	@Override
	public void onComplete() {
		// The invite menu runs again with the name now stored; arg2 == 1 keeps it from fetching
		// once more when the fetch found none.
		handler.sendMessage(handler.obtainMessage(1, 0, 1));
	}
}
