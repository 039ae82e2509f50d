/*
 * Posted when an image finishes loading. Hides the loading indicator, then stores the bitmap width
 * as the item's status and its height as the item's count. A positive width triggers a redraw,
 * which then shows the image by size.
 */
package com.quavalio.powerapp.fourevamall.adapter;

import android.graphics.Bitmap;
import android.view.View;

class SetImageSizeRunnable implements Runnable {
    final ImageLoadCallback callback;
    final Bitmap bitmap;

    SetImageSizeRunnable(ImageLoadCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        callback.holder.loadingLayout.setVisibility(View.GONE);
        callback.owner.items.get(callback.position).setStatus(bitmap.getWidth());
        callback.owner.items.get(callback.position).setCount(bitmap.getHeight());
        if (bitmap.getWidth() > 0) {
            callback.owner.notifyDataSetChanged();
        }
    }
}
