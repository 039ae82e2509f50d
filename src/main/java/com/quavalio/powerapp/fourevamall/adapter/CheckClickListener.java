/*
 * Forwards a click on a row's check mark to the adapter's listener as onRowSelected, using the
 * position fixed when the row was bound.
 */
package com.quavalio.powerapp.fourevamall.adapter;

import android.view.View;

class CheckClickListener implements View.OnClickListener {
    final PushHistoryAdapter owner;
    final int position;

    CheckClickListener(PushHistoryAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.listener.onRowSelected(position);
    }
}
