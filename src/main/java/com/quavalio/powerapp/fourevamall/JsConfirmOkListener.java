/*
 * Confirms the stored JsResult when the confirm dialog's positive button is pressed, so the page's
 * JavaScript confirm call returns true.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmOkListener implements android.content.DialogInterface.OnClickListener
{
    final PopupChromeClient owner;
    final JsResult result;

    JsConfirmOkListener(PopupChromeClient popupchromeclient, JsResult jsresult) {
        super();
        owner = popupchromeclient;
        result = jsresult;
    }

    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
