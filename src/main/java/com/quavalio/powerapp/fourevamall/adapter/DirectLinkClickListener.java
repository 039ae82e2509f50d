/*
 * Handles the direct-link button of a push history row. It always logs the target address. When
 * the adapter is not in edit mode and the row had a link at bind time, it clicks the adapter's
 * trigger view. It then loads the home URL plus "m/" plus the item's load URL into the shared web
 * view.
 */
package com.quavalio.powerapp.fourevamall.adapter;

import android.view.View;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;

class DirectLinkClickListener implements View.OnClickListener {
    final PushHistoryAdapter owner;
    final int position;
    final boolean linkEnabled;

    DirectLinkClickListener(PushHistoryAdapter owner, int position, boolean linkEnabled) {
        this.owner = owner;
        this.position = position;
        this.linkEnabled = linkEnabled;
    }

    @Override
    public void onClick(View v) {
        AppUtils.logMessage(LogLevel.ERROR, "LoadUrl :" + AppConstants.homeUrl + "m/" + owner.items.get(position).getLoadUrl());
        if ((!owner.editMode) && linkEnabled) {
            owner.triggerView.performClick();
            AppState.getInstance().getWebView().loadUrl(AppConstants.homeUrl + "m/" + owner.items.get(position).getLoadUrl());
        }
    }
}
