/*
 * Handles the broadcast sent when a push notification is tapped. It lowers the stored badge count
 * and cleans the push key. For ordinary numeric keys it records the key and starts a background
 * stats post. It then checks what is in the foreground and either restarts the push history
 * screen, when that screen is showing, or opens the intro screen with a direct-link flag.
 */
package com.quavalio.powerapp.fourevamall.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.analytics.tracker.AnalyticsTracker;
import com.quavalio.powerapp.fourevamall.IntroActivity;
import com.quavalio.powerapp.fourevamall.PushHistoryActivity;
import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;
import com.quavalio.powerapp.fourevamall.util.PrefStore;

import java.util.List;

/**
 * Description : Handles a click on a received push notification.
 *
 */
public class NotificationReceiver extends BroadcastReceiver {

    private String pushKey;

    /**
     * Returns info only when the first running process has foreground importance. Its process name
     * serves as the package name, and the history-on-top flag comes from the app state's
     * fullscreen flag rather than from an activity class.
     */
    private TopAppInfo findTopAppProcess(ActivityManager activityManager) {
        TopAppInfo topAppInfo = null;
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfos != null && runningAppProcessInfos.size() != 0) {
            ActivityManager.RunningAppProcessInfo topRunningAppProcessInfo = runningAppProcessInfos.get(0);
            topAppInfo = new TopAppInfo(this);
            if (topRunningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                topAppInfo.packageName = topRunningAppProcessInfo.processName;
                topAppInfo.pushHistoryOnTop = AppState.getInstance().isFullscreen();
            } else {
                // Discards the object built above, so a top process that is not in the foreground
                // counts as no info and leads to the intro screen.
                topAppInfo = null;
            }

        }

        return topAppInfo;
    }

    private void updateBadgeCount(Context context) {
        PrefStore prefStore = new PrefStore(context);
        int badgeCount = prefStore.getInt("PREF_BADGE_COUNT", 0);
        // Lowers the count by one but never below zero: a stored 3 becomes 2 and a stored 0 stays
        // 0. The result is saved, then passed to AppUtils.sendBadgeCount.
        badgeCount = (badgeCount > 0) ? badgeCount-1: badgeCount;
        if (badgeCount < 0) badgeCount = 0;
        prefStore.putInt("PREF_BADGE_COUNT", badgeCount);
        AppUtils.sendBadgeCount(context, badgeCount);
    }

    /**
     * Takes the single top task and uses the package of its top activity. The history flag is set
     * only when that activity's class name equals PushHistoryActivity's full name.
     */
    private TopAppInfo findTopTask(ActivityManager activityManager) {
        TopAppInfo topAppInfo = null;
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() != 0) {
            ActivityManager.RunningTaskInfo topRunningTaskInfo = runningTaskInfos.get(0);
            ComponentName topActivity = topRunningTaskInfo.topActivity;
            topAppInfo = new TopAppInfo(this);
            topAppInfo.packageName = topActivity.getPackageName();
            AppUtils.logMessage(LogLevel.ERROR, "topRunningTaskInfo.mPackage :" + topAppInfo.packageName);
            topAppInfo.pushHistoryOnTop = false;
            if (topActivity.getClassName().equals("com.quavalio.powerapp.fourevamall.PushHistoryActivity")) {
                topAppInfo.pushHistoryOnTop = true;
            }
        }
        return topAppInfo;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.logMessage(LogLevel.ERROR, "intent action : " + intent.getAction());
        if (intent.getAction().equals("com.quavalio.powerapp.fourevamall.noti.RECEIVED")) {
            this.updateBadgeCount(context);
            AppUtils.logMessage(LogLevel.ERROR, "push : " + intent.getDataString());
            this.pushKey = intent.getStringExtra("push_key");
            // Removes a fixed suffix so the rest can be compared and parsed as a number.
            this.pushKey = this.pushKey.replace("|makepowerapp", "");
            boolean isLocationPush = this.pushKey.equals("location");
            // Stats are skipped for "00", for location pushes and for numbers below -1: "-1" and
            // "15" pass, "-2" does not. parseInt runs only after both text keys are ruled out.
            if (!this.pushKey.equals("00") && !isLocationPush && Integer.parseInt(this.pushKey) > -2) {// 푸시 통계정보 수집
                final PrefStore prefStore  = new PrefStore(context);
                // Saves the key and the current time as one-time values in preferences, starts the
                // task that posts the key off the main thread, then sets the stats init flag.
                prefStore.putString("PREF_ONETIME_RKEY_VALUE", this.pushKey);
                prefStore.putString("PREF__ONETIME__RKEY_INPUT_TIME", AppUtils.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
                final PushStatsTask task = new PushStatsTask(this);
                task.setPushKey(this.pushKey);
                task.execute(new String[]{"http://stats.example/api/daily_push_stats.html"});
                prefStore.putBoolean("PREF_STATICINIT", true);
            }
            TopAppInfo topAppInfo = null;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks is limited from Lollipop on, so newer versions use the running
            // process list instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                topAppInfo = findTopTask(activityManager);
            } else {
                topAppInfo = findTopAppProcess(activityManager);
            }

            // No foreground info starts the intro screen in a new task, clearing any activities
            // above it.
            if (topAppInfo == null) {
                AppUtils.logMessage(LogLevel.ERROR, "topActivity : null");
                Intent launchIntent = new Intent();
                launchIntent.setClass(context, IntroActivity.class);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.putExtra("direct_link", "Y");
                launchIntent.putExtra("noticlick", AppUtils.formatCurrentDate("yyyyMMddHHmmss"));
                context.startActivity(launchIntent);
            } else {
                AppUtils.logMessage(LogLevel.ERROR, "topActivity : " + topAppInfo.packageName);
                // Only a foreground package equal to this app's can reuse the history screen; any
                // other package opens the intro screen.
                if (topAppInfo.packageName.equals("com.quavalio.powerapp.fourevamall")) {
                    if (topAppInfo.pushHistoryOnTop) {
                        if (!this.pushKey.equals("00") && !isLocationPush && Integer.parseInt(this.pushKey) > -2) {
                            final String deviceDate = AppUtils.formatCurrentDate("yyyyMMddHHmmss");
                            // The static flag makes the analytics session start once per process;
                            // later clicks only record the push open.
                            if (!AppConstants.testEnabled) {
                                AnalyticsTracker.getInstance().createSession(context, false, AppUtils.getDeviceId(context), AppConstants.appCode, AppConstants.signingSalt, deviceDate);
                                AppConstants.testEnabled = true;
                            }
                            AnalyticsTracker.getInstance().trackPushOpen(context, this.pushKey);
                        }
                        ((PushHistoryActivity) PushHistoryActivity.appContext).finish();
                        Intent historyIntent = new Intent();
                        historyIntent.setClass(context, PushHistoryActivity.class);
                        historyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(historyIntent);
                    } else {
                        Intent launchIntent = new Intent();
                        launchIntent.setClass(context, IntroActivity.class);
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        launchIntent.putExtra("direct_link", "Y");
                        launchIntent.putExtra("noticlick", AppUtils.formatCurrentDate("yyyyMMddHHmmss"));
                        context.startActivity(launchIntent);
                    }
                } else {
                    AppUtils.logMessage(LogLevel.ERROR, "ELSE!!");
                    Intent launchIntent = new Intent();
                    launchIntent.setClass(context, IntroActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchIntent.putExtra("direct_link", "Y");
                    launchIntent.putExtra("noticlick", AppUtils.formatCurrentDate("yyyyMMddHHmmss"));
                    context.startActivity(launchIntent);
                }
            }
        }
    }
}
