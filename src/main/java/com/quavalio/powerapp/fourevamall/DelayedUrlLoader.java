package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.database.PushMessage;

/**
 * Runs 2000 ms after a denied benefit. info.linkUrl is absolute; a relative one has been prefixed
 * with homeUrl + "m/".
 */
class DelayedUrlLoader implements Runnable {
    final PushMessage info;
    final PushLaunchAnimationListener owner;

    DelayedUrlLoader(PushLaunchAnimationListener owner, PushMessage pushMessage) {
        this.owner = owner;
        this.info = pushMessage;
    }

    @Override
    public void run() {
        owner.host.parent.mainActivity.webView.loadUrl(info.linkUrl);
    }
}
