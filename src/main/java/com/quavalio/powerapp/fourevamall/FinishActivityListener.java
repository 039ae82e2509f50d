/*
 * Closes the task's SearchActivity when the button on the success dialog is pressed.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;

class FinishActivityListener implements DialogInterface.OnClickListener {

  final FindIdPasswordTask task;

  public void onClick(DialogInterface dialog, int which) {
    this.task.activity.finish();
  }

  FinishActivityListener(FindIdPasswordTask task) {
    this.task=task;
  }
}
