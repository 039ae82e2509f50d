/*
 * Runs after LoginUrlHandler's two-second splash delay. When a splash image exists, it unlocks
 * orientation, binds the drawer layout and its listener, then fades the main container out. The
 * fade-out's listener receives the container and the fade-in animation.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.pm.ActivityInfo;
import android.support.v4.widget.DrawerLayout;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;

class DrawerSetupRunnable implements Runnable {

    final LoginUrlHandler parent;

    DrawerSetupRunnable(LoginUrlHandler parent) {
        this.parent = parent;
    }

    @Override
    public void run() {

        AppUtils.logMessage(LogLevel.ERROR, "" + parent.mainActivity.splashImage);

        // Without a splash image none of the setup below runs, including the drawerLayout
        // assignment.
        if (parent.mainActivity.splashImage != null) {

            parent.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

            // SessionEventHandler's menu cases call isDrawerOpen, closeDrawer and openDrawer on
            // this field.
            parent.mainActivity.drawerLayout = (DrawerLayout) parent.mainActivity.findViewById(R.id.dl_activity_main_drawer);

            parent.mainActivity.drawerLayout.setDrawerListener(new SessionDrawerListener(this));

            final FrameLayout layout = (FrameLayout) parent.mainActivity.findViewById
                    (R.id.fl_activity_main_container);

            // The fade-in is loaded first because the fade-out listener takes it as a constructor
            // argument.
            final Animation appearAnim = AnimationUtils.loadAnimation(parent.mainActivity, R.xml.fadein);

            appearAnim.setAnimationListener(new OverlayAnimationListener(this, layout));

            final Animation disappearAnim =
                    AnimationUtils.loadAnimation(parent.mainActivity, R.xml.fadeout);

            disappearAnim.setAnimationListener(new PushLaunchAnimationListener
                    (this, layout, appearAnim));

            layout.startAnimation(disappearAnim);
        }
    }
}
