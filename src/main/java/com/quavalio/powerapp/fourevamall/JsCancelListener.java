/*
 * Dialog button handler that cancels the pending JsResult, so the page's waiting JavaScript dialog
 * returns as cancelled. The stored chrome client reference is never read.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsCancelListener implements DialogInterface.OnClickListener {

    @SuppressWarnings("unused")
    final MainChromeClient activity;
    final JsResult result;

    JsCancelListener(final MainChromeClient activity, final JsResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
