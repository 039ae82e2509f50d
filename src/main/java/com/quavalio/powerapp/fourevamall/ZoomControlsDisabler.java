/*
 * A Runnable that hides the on-screen zoom buttons of the activity's main WebView, leaving other
 * zoom settings unchanged.
 */
package com.quavalio.powerapp.fourevamall;

class ZoomControlsDisabler implements Runnable {
    final MainActivity activity;

    ZoomControlsDisabler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.webView.getSettings().setDisplayZoomControls(false);
    }
}
