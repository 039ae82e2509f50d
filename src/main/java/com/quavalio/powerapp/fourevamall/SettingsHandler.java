/*
 * Refreshes the settings panel from stored preferences on any message, ignoring its contents. It
 * shows or hides the notification controls by the stored alim flag, and fills or clears the
 * manager time fields by the manager flag. It then syncs the alim setting to the server:
 * PushAgreeTask runs only when the visible flag is set, while AlimSyncTask always runs.
 */
package com.quavalio.powerapp.fourevamall;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quavalio.powerapp.fourevamall.util.AlimSyncTask;
import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.PrefStore;
import com.quavalio.powerapp.fourevamall.util.PushAgreeTask;

@SuppressLint("HandlerLeak")
public class SettingsHandler extends Handler {
    private final MainActivity mainActivity;

    public SettingsHandler(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        PrefStore mySharedPref = new PrefStore(mainActivity);

        // A missing value defaults to "N", and any value other than "Y" is stored in alimValue as
        // "N", so later checks see only Y or N.
        mainActivity.alimValue = mySharedPref.getString("PREF_ALIM_VALUE", "N");

        if (mainActivity.alimValue.equals("Y")) {
            mainActivity.alimValue = "Y";
            mainActivity.alimIcon.setBackgroundResource(R.drawable.alim_y);
            mainActivity.notiConfigLayout.setVisibility(View.VISIBLE);
            mainActivity.alimMannerButton.setVisibility(View.VISIBLE);
            mainActivity.managerSettingButton.setVisibility(View.VISIBLE);
        } else {
            mainActivity.alimValue = "N";
            mainActivity.alimIcon.setBackgroundResource(R.drawable.alim_n);
            mainActivity.notiConfigLayout.setVisibility(View.GONE);
            mainActivity.alimMannerButton.setVisibility(View.GONE);
            mainActivity.managerSettingButton.setVisibility(View.GONE);
        }

        // Start and end times are read up front but used only when the manager flag is "Y".
        mainActivity.managerValue = mySharedPref.getString("PREF_MANAGER_VALUE", "N");
        String startEnd = mySharedPref.getString("PREF_MANAGER_START_VALUE", "");
        String endEnd = mySharedPref.getString("PREF_MANAGER_END_VALUE", "");

        // This branch runs after the alim branch and overrides alimMannerButton, which stays
        // visible only when both flags are "Y". For example, alim Y with manager N hides it.
        if (mainActivity.managerValue.equals("Y")) {
            mainActivity.managerValue = "Y";

            if (mainActivity.alimValue.equals("N"))
                mainActivity.alimMannerButton.setVisibility(View.GONE);
            else
                mainActivity.alimMannerButton.setVisibility(View.VISIBLE);

            mainActivity.start_edit.setText(startEnd);
            mainActivity.end_edit.setText(endEnd);
        } else {
            mainActivity.managerValue = "N";
            mainActivity.alimMannerButton.setVisibility(View.GONE);

            // Clearing the fields when the manager flag is off leaves the stored start and end
            // values untouched.
            mainActivity.start_edit.setText("");
            mainActivity.end_edit.setText("");
        }

        // Both tasks run one after the other on AsyncTask's serial executor, so the PushAgreeTask
        // request completes before AlimSyncTask starts, without blocking this (main) thread.
        if (AppState.getInstance().isVisible()) {
            PushAgreeTask pushTask = new PushAgreeTask(mainActivity, false);

            pushTask.execute(mySharedPref.getString("PREF_ALIM_VALUE", "N"));
        }

        // Both tasks receive the stored alim string as read, not the alimValue normalized above.
        new AlimSyncTask(mainActivity, mySharedPref.getString("PREF_ALIM_VALUE", "N")).execute();
    }

}
