/*
 * Posted 1000 ms after start for a push with key "00" while AppState is visible; it opens
 * PushHistoryActivity.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.Intent;

class PushHistoryOpener implements Runnable {
    final PushLaunchAnimationListener owner;

    PushHistoryOpener(PushLaunchAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent intent = new Intent(owner.host.parent.mainActivity, PushHistoryActivity.class);
        owner.host.parent.mainActivity.startActivity(intent);
    }
}
