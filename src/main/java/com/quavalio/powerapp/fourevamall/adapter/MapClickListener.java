/*
 * Opens the in-app web view screen in map mode for a location push. The intent carries a fixed map
 * page address, the stored latitude and longitude, and the location description as the screen
 * title. The location record is looked up when the row is bound and is kept in this listener.
 */
package com.quavalio.powerapp.fourevamall.adapter;

import android.content.Intent;
import android.view.View;

import com.quavalio.powerapp.fourevamall.CommonWebView;
import com.quavalio.powerapp.fourevamall.database.LocalPushInfo;

class MapClickListener implements View.OnClickListener {
    final PushHistoryAdapter owner;
    final LocalPushInfo location;

    MapClickListener(PushHistoryAdapter owner, LocalPushInfo location) {
        this.owner = owner;
        this.location = location;
    }

    @Override
    public void onClick(View v) {
        Intent mapIntent = new Intent(owner.context, CommonWebView.class);
        mapIntent.putExtra("isAd", false);
        mapIntent.putExtra("isMap", true);
        mapIntent.putExtra("mUrl", "http://map-service.example/api/map.html");
        mapIntent.putExtra("latitude", location.latitude);
        mapIntent.putExtra("longitude", location.longitude);
        mapIntent.putExtra("mTitle", location.description);
        owner.context.startActivity(mapIntent);
    }
}
