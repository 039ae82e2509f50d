/*
 * Posted 1000 ms after a push benefit lookup answers false for a message without a link; when run,
 * it opens PushHistoryActivity from the main activity.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.Intent;

class PushHistoryDeferredOpener implements Runnable {
    final PushLaunchAnimationListener owner;

    PushHistoryDeferredOpener(PushLaunchAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent intent = new Intent(
                owner.host.parent.mainActivity,
                PushHistoryActivity.class
        );

        owner.host.parent.mainActivity.startActivity(intent);
    }
}
