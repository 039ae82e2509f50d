/*
 * Marks a push item's check flag in the database on the activity's thread. Message arg1 is the
 * database id and arg2 is the item's list position.
 */
package com.quavalio.powerapp.fourevamall;

import android.os.Handler;
import android.os.Message;

import com.quavalio.powerapp.fourevamall.database.PushHistoryDao;
import com.quavalio.powerapp.fourevamall.database.PushMessage2;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;

public class DatabaseUpdateHandler extends Handler {
  final PushHistoryActivity activity;

  public void handleMessage(Message message) {
    switch (message.what) {
      case 0:
        // A fresh DAO is opened and closed for each message, and it replaces the activity's
        // dbHelper.
        this.activity.dbHelper = new PushHistoryDao(activity);
        this.activity.dbHelper.open();

        AppUtils.logMessage(LogLevel.ERROR, "mDatabaseId : " + message.arg1 + " , Position:" +  message.arg2);

        // Push state update
        this.activity.dbHelper.updateCheckYn(message.arg1, "Y");
        this.activity.dbHelper.close();

        ((PushMessage2)this.activity.pushItems.get(message.arg2)).setRead(false);
        // Redraws the list after the item at arg2 changes; arg2 must be a valid index into
        // pushItems.
        this.activity.adapter.notifyDataSetChanged();
    }
  }

  public DatabaseUpdateHandler(PushHistoryActivity activity) {
    this.activity=activity;
  }
}
