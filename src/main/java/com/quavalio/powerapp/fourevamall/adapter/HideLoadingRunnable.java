/*
 * Posted when an image load is cancelled; hides the loading indicator of the row holder the
 * callback captured.
 */
package com.quavalio.powerapp.fourevamall.adapter;

import android.view.View;

class HideLoadingRunnable implements Runnable {
    final ImageLoadCallback callback;

    HideLoadingRunnable(ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.holder.loadingLayout.setVisibility(View.GONE);
    }
}
