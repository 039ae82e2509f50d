/*
 * Passes a receive-button click to the host's onReceiveClick with the bound position, unless the
 * adapter is in edit mode when clicked.
 */
package com.quavalio.powerapp.fourevamall.adapter;

import android.view.View;

class ReceiveClickListener implements View.OnClickListener {
    final PushHistoryAdapter owner;
    final int position;

    ReceiveClickListener(PushHistoryAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!owner.editMode)
            owner.listener.onReceiveClick(position);
    }
}
