/*
 * Reports a notification setting back to whoever started the push history activity: it swaps the
 * settings icon background, sets result code 1000 with the boolean extra isNotiSettingY true, then
 * finishes.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

class NotiSettingClickListener implements android.view.View.OnClickListener
{
    final PushHistoryActivity activity;

    NotiSettingClickListener(PushHistoryActivity pushhistoryactivity) {
        super();
        activity = pushhistoryactivity;
    }

    public void onClick(View view) {
        ((ImageView)activity.findViewById(R.id.pushHistoryActivity_ivSetting)).setBackgroundResource(R.drawable.alim_y);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNotiSettingY", true);
        intent.putExtras(bundle);
        activity.setResult(1000, intent);
        activity.finish();
    }
}
