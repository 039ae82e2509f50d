/*
 * Posted 1000 ms after a granted benefit while AppState is visible and the message has no link; it
 * then opens PushHistoryActivity.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.Intent;

class PushHistoryReopener implements Runnable {
    final PushLaunchAnimationListener owner;

    PushHistoryReopener(PushLaunchAnimationListener owner) {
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
