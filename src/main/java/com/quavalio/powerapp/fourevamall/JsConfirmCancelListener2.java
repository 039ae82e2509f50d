/*
 * Cancels the pending JavaScript confirm result on the negative button, so the page's confirm()
 * call returns false.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener2 implements DialogInterface.OnClickListener {
  final JsResult result;
  final FileChooserChromeClient owner;

  public void onClick(DialogInterface dialog, int which) {
    this.result.cancel();
  }

  JsConfirmCancelListener2(FileChooserChromeClient owner, JsResult result) {
    this.owner=owner;
    this.result=result;
  }
}
