/*
 * Passes a share click, with the clicked view, to the host's onShareClick, unless the adapter is
 * in edit mode when clicked.
 */
package com.quavalio.powerapp.fourevamall.adapter;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final PushHistoryAdapter owner;
    final int position;

    ShareClickListener(PushHistoryAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!owner.editMode)
            owner.listener.onShareClick(position, v);
    }
}
