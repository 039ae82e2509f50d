/*
 * Handles the splash overlay's animation in two steps. When it starts, it builds the bottom menu
 * from AppState extras, marks the activity ready, removes the splash image and sets the bottom bar
 * from cached config. When it ends, the progress bar, WebView and prompts come up.
 */
package com.quavalio.powerapp.fourevamall;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.PrefStore;

import java.util.Map;

class OverlayAnimationListener implements Animation.AnimationListener {
    final DrawerSetupRunnable host;
    final FrameLayout overlay;

    OverlayAnimationListener(DrawerSetupRunnable host, FrameLayout overlay) {
        this.host = host;
        this.overlay = overlay;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // After the parent is destroyed, none of the view work or popups run.
        if (!host.parent.destroyed) {
            host.parent.mainActivity.addProgressBar(overlay);
            host.parent.mainActivity.webView.setVisibility(View.VISIBLE);
            host.parent.mainActivity.checkPushAgreement();
            host.parent.mainActivity.showDailyPopup();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The cache entry is cast to String and compared with equals, so it must be present and a
        // String; only "true" counts as attached.
        boolean isSystemAttach = ((String)AppConstants.cache.get(AppConstants.freeShopKey)).equals("true");

        Map bottomArray = AppState.getInstance().getExtras();

        // Process Tab Information
        host.parent.mainActivity.buildBottomMenu(bottomArray, isSystemAttach);
        host.parent.mainActivity.ready = true;

        overlay.removeView(host.parent.mainActivity.splashImage);
        host.parent.mainActivity.splashImage = null;

        // "Y" shows the bar and "N" hides it. Any other value also hides it and opens the menu
        // dialog once, with the PREF_TOOLTIP preference recording that it was shown.
        if (((String)AppConstants.cache.get(AppConstants.bottomDisplayKey)).equals("Y")) {
            host.parent.mainActivity.bottomLayout.setVisibility(View.VISIBLE);
        }
        else if (((String)AppConstants.cache.get(AppConstants.bottomDisplayKey)).equals("N")) {
            host.parent.mainActivity.bottomLayout.setVisibility(View.GONE);
        }
        else {
            host.parent.mainActivity.bottomLayout.setVisibility(View.GONE);
            PrefStore prefStore = new PrefStore(host.parent.mainActivity);

            if (!prefStore.getBoolean("PREF_TOOLTIP", false)) {
                host.parent.mainActivity.showMenuDialog();
                prefStore.setBoolean("PREF_TOOLTIP", true);
            }
        }
    }
}
