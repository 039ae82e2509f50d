/*
 * Runs on the UI thread after an image load fails: hides the row's image and loading views,
 * empties the item's message, then asks the list to redraw.
 */
package com.quavalio.powerapp.fourevamall.adapter;

import android.view.View;

class ClearPushImageRunnable implements Runnable {
    final ImageLoadCallback callback;

    ClearPushImageRunnable(ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.holder.pushImage.setVisibility(View.GONE);
        callback.holder.smallPushImage.setVisibility(View.GONE);
        callback.holder.loadingLayout.setVisibility(View.GONE);
        callback.owner.items.get(callback.position).setMsg("");
        callback.owner.notifyDataSetChanged();
    }
}
