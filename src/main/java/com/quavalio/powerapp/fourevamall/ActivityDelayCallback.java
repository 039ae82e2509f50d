/*
 * Implements DismissCallback so that a swipe-dismiss event opens the activity's drawer from the
 * right edge.
 */
package com.quavalio.powerapp.fourevamall;

import android.view.Gravity;

import com.quavalio.powerapp.fourevamall.util.DismissCallback;

class ActivityDelayCallback implements DismissCallback {
    final MainActivity activity;

    ActivityDelayCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeDismiss() {
        this.activity.drawerLayout.openDrawer(Gravity.RIGHT);
    }
}
