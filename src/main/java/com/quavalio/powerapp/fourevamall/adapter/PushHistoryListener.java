/*
 * Callbacks from push history rows to the host, each given the row position.
 */
package com.quavalio.powerapp.fourevamall.adapter;

import android.view.View;

public interface PushHistoryListener {
    void onRowSelected(int position);
    void onShareClick(int position, View targetView);
    void onReceiveClick(int position);
}
