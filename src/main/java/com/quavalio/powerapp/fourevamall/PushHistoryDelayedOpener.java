/*
 * Posted 1000 ms after a granted benefit while AppState is not visible and the message has no
 * link; it then opens PushHistoryActivity from the activity.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.Intent;

class PushHistoryDelayedOpener implements Runnable {
    final PushLaunchAnimationListener owner;

    PushHistoryDelayedOpener(PushLaunchAnimationListener owner) {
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
