/*
 * A click listener with an empty body, so pressing the button only closes the dialog as buttons do
 * by default.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

  final UploadResultHandler2 handler;

  public void onClick(DialogInterface dialog, int which) {
  }

  NoOpClickListener(UploadResultHandler2 handler2) {
    this.handler=handler2;
  }
}
