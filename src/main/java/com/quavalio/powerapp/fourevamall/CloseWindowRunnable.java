/*
 * Runs on the UI thread to close the topmost popup: it evaluates window.close() in secondPopup
 * while secondPopupOpen is set, and in firstPopup otherwise.
 */
package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.util.AppUtils;

class CloseWindowRunnable implements Runnable {

    final PowerappJsBridge bridge;

    CloseWindowRunnable(final PowerappJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        AppUtils.evaluateScript(bridge.activity.secondPopupOpen ? bridge.activity.secondPopup : bridge.activity.firstPopup, "javascript:window.close();", bridge.activity.jsCallback);
    }
}
