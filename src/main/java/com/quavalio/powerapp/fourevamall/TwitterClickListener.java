/*
 * Click handler for one share option: it calls the owner activity's shareItem with the row
 * position captured at creation and type code 3.
 */
package com.quavalio.powerapp.fourevamall;

import android.view.View;

class TwitterClickListener implements android.view.View.OnClickListener {

    final PushHistoryItemListener owner;
    final int position;

    TwitterClickListener(PushHistoryItemListener owner, int position) {
        super();
        this.owner = owner;
        this.position = position;
    }

    public void onClick(View view) {
        owner.activity.shareItem(position, 3);
    }
}
