/*
 * Link span placed over each URL in a push message's text. A tap clicks the adapter's trigger
 * view, then loads the stored URL into the shared web view instead of the default handling.
 */
package com.quavalio.powerapp.fourevamall.adapter;

import android.text.style.URLSpan;
import android.view.View;

import com.quavalio.powerapp.fourevamall.util.AppState;

class ExternalLinkSpan extends URLSpan {
    final PushHistoryAdapter owner;
    final String url;

    ExternalLinkSpan(PushHistoryAdapter owner, String spanUrl, String url) {
        super(spanUrl);
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        owner.triggerView.performClick();
        AppState.getInstance().getWebView().loadUrl(url);
    }
}
