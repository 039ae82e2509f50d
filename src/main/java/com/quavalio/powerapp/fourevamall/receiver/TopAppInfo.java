package com.quavalio.powerapp.fourevamall.receiver;

/**
 * Description : Package of the foreground app and whether the push history screen is on top.
 *
 */
class TopAppInfo {
    /**
     * A null TopAppInfo means no foreground app was found. Otherwise this holds the top activity's
     * package or the foreground process name.
     */
    String packageName;
    boolean pushHistoryOnTop;
    final NotificationReceiver receiver;

    TopAppInfo(NotificationReceiver receiver) {
        this.receiver = receiver;
    }
}
