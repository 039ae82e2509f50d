/*
 * Dialog button handler that confirms the pending JsResult, which releases the page's blocked
 * alert or confirm call with a positive answer. The chrome client reference is kept but never
 * read.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmDialogListener implements DialogInterface.OnClickListener {

    @SuppressWarnings("unused")
    final MainChromeClient activity;
    final JsResult result;

    JsConfirmDialogListener(final MainChromeClient activity, final JsResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
