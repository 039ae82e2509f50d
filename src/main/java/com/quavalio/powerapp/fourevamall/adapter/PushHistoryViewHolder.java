/*
 * Caches the views of one push history row. They are found once at inflation and stored in the
 * row's tag, and the image callbacks and runnables later reach the views through it.
 */
package com.quavalio.powerapp.fourevamall.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class PushHistoryViewHolder {
    final PushHistoryAdapter owner;
    TextView contactView;
    TextView titleView;
    TextView dateView;
    ImageView pushImage;
    ImageView smallPushImage;
    Button receiveButton;
    Button directButton;
    TextView checkView;
    TextView shareView;
    LinearLayout loadingLayout;
    ProgressBar loadingBar;
    Button locationButton;

    PushHistoryViewHolder(PushHistoryAdapter owner) {
        this.owner = owner;
    }
}
