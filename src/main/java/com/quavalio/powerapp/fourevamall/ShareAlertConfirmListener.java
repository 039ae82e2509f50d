/*
 * Confirms the pending JavaScript result when the dialog button is pressed; the JsDialogHandler
 * host is kept beside it.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ShareAlertConfirmListener implements DialogInterface.OnClickListener
{
  final JsResult result;
  final JsDialogHandler host;

  public void onClick(DialogInterface dialog, int which)
  {
    this.result.confirm();
  }

  ShareAlertConfirmListener(JsDialogHandler host, JsResult result)
  {
    this.host=host;
    this.result=result;
  }
}
