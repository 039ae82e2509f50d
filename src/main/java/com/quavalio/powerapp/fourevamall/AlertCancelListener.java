/*
 * Cancels the JsResult it was built with when its dialog button is clicked, so the waiting
 * JavaScript dialog on the page resolves as cancelled.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;
import android.webkit.JsResult;

class AlertCancelListener implements android.content.DialogInterface.OnClickListener
{
    final JsDialogHandler owner;
    final JsResult result;

    AlertCancelListener(JsDialogHandler jsdialoghandler, JsResult jsresult) {
        super();
        owner = jsdialoghandler;
        result = jsresult;
    }

    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
