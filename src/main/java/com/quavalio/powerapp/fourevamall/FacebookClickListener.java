package com.quavalio.powerapp.fourevamall;

import android.view.View;

class FacebookClickListener implements android.view.View.OnClickListener
{
    final PushHistoryItemListener owner;
    final int position;

    FacebookClickListener(PushHistoryItemListener pushhistoryitemlistener, int i) {
        super();
        owner = pushhistoryitemlistener;
        position = i;
    }

    public void onClick(View view) {
        owner.activity.shareItem(position, 2);
    }
}
