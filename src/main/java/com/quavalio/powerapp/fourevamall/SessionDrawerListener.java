/*
 * Handles drawer events for the main activity. Opening asks the page to run checkSession unless
 * isNotLoginPage is true, and closing saves the manager start and end fields when managerValue is
 * "Y". A slide refreshes login UI and notification settings at most once between an open and a
 * close. Slide offsets are judged three at a time.
 */
package com.quavalio.powerapp.fourevamall;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.PrefStore;

import java.util.ArrayList;

/**
 * Holds a slide-offset buffer and a suppressed flag so reloadAfterSlide runs at most once until
 * onDrawerOpened or onDrawerClosed clears the flag.
 */
class SessionDrawerListener implements DrawerLayout.DrawerListener {
    final DrawerSetupRunnable owner;

    /**
     * Holds at most three Float offsets, because it is cleared as soon as the third one arrives.
     */
    private ArrayList slideOffsets;
    private boolean suppressed;

    SessionDrawerListener(DrawerSetupRunnable host) {
        this.owner = host;
        this.suppressed = false;
        this.slideOffsets = new ArrayList();
    }

    @Override
    public void onDrawerStateChanged(int state) {
    }

    @Override
    public void onDrawerOpened(View view) {
        suppressed = false;

        if (!owner.parent.mainActivity.isNotLoginPage()) {
            // The script result is delivered to the activity's jsCallback.
            AppUtils.evaluateScript(owner.parent.mainActivity.webView, "javascript:checkSession();", owner.parent.mainActivity.jsCallback);
        }
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
        slideOffsets.add(slideOffset);

        // Only the first and third offsets are compared. For example, 0.2, 0.5, 0.8 trigger a
        // refresh, while 0.8, 0.5, 0.2 do not; in both cases the buffer restarts.
        if (slideOffsets.size() == 3) {
            // Refresh once per drag when the offsets are not decreasing
            if (!(((Float)slideOffsets.get(0)) > ((Float)slideOffsets.get(2)))) {
                if (!suppressed) {
                    reloadAfterSlide();
                }
            }

            slideOffsets.clear();
        }
    }

    private void reloadAfterSlide() {
        // Set before the refresh calls so that later groups of three in the same gesture skip
        // them.
        suppressed = true;
        owner.parent.mainActivity.updateLoginUi();
        owner.parent.mainActivity.refreshNotiSettings();
    }

    @Override
    public void onDrawerClosed(View view) {
        PrefStore prefStore = new PrefStore(owner.parent.mainActivity);
        suppressed = false;

        // Each field's text, or "" when empty, is saved under its own preference key; managerValue
        // must be non-null because equals is called on it.
        if (owner.parent.mainActivity.managerValue.equals("Y")) {
            if (owner.parent.mainActivity.start_edit.getText().toString().isEmpty()) {
                prefStore.setString("PREF_MANAGER_START_VALUE", "");
            }
            else {
                prefStore.setString("PREF_MANAGER_START_VALUE", owner.parent.mainActivity.start_edit.getText().toString());
            }

            if (owner.parent.mainActivity.end_edit.getText().toString().isEmpty()) {
                prefStore.setString("PREF_MANAGER_END_VALUE", "");
            }
            else {
                prefStore.setString("PREF_MANAGER_END_VALUE", owner.parent.mainActivity.end_edit.getText().toString());
            }
        }
    }
}
