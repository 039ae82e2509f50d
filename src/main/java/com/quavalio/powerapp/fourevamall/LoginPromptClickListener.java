/*
 * Handles the negative button of the dialog PushHistoryItemListener shows when the AppState
 * visible flag is clear: it sets the shared AppState flag enabled, then finishes the push history
 * activity.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.DialogInterface;

import com.quavalio.powerapp.fourevamall.util.AppState;

class LoginPromptClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final PushHistoryItemListener owner;

    LoginPromptClickListener(PushHistoryItemListener pushhistoryitemlistener) {
        super();
        owner = pushhistoryitemlistener;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppState.getInstance().setEnabled(true);
        owner.activity.finish();
    }
}
