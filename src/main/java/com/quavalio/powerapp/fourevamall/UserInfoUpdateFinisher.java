/*
 * Runs on the UI thread once UserInfoUpdateThread finishes: it dismisses the thread's progress
 * dialog when one was given and refreshes the activity's login UI.
 */
package com.quavalio.powerapp.fourevamall;

class UserInfoUpdateFinisher implements Runnable
{
    final UserInfoUpdateThread task;

    UserInfoUpdateFinisher(UserInfoUpdateThread userinfoupdatethread) {
        super();
        task = userinfoupdatethread;
    }

    public void run() {
        if (task.progressDialog != null)
            task.progressDialog.dismiss();
        task.activity.updateLoginUi();
    }
}
