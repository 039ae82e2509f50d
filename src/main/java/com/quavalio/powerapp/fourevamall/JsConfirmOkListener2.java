/*
 * Confirms the pending JavaScript confirm result on the positive button, so the page's confirm()
 * call returns true.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmOkListener2 implements DialogInterface.OnClickListener
{
  final JsResult result;

  final FileChooserChromeClient owner;

  public void onClick(DialogInterface dialog, int which)
  {
    this.result.confirm();
  }

  JsConfirmOkListener2(FileChooserChromeClient owner, JsResult result) {
    this.owner=owner;
    this.result=result;
  }
}
