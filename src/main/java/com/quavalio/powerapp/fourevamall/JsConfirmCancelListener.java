/*
 * Cancels the stored JsResult when the confirm dialog's negative button is pressed, so the page's
 * JavaScript confirm call returns false.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener implements android.content.DialogInterface.OnClickListener
{
    final PopupChromeClient owner;
    final JsResult result;

    JsConfirmCancelListener(PopupChromeClient popupchromeclient, JsResult jsresult) {
        super();
        owner = popupchromeclient;
        result = jsresult;
    }

    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
