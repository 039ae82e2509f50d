/*
 * Posted 1000 ms after the launch animation starts when PREF_BADGE_COUNT is positive and no push
 * was handled; it opens PushHistoryActivity.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.Intent;

class PushHistoryBadgeOpener implements Runnable {
    final PushLaunchAnimationListener owner;

    PushHistoryBadgeOpener(PushLaunchAnimationListener owner) {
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
