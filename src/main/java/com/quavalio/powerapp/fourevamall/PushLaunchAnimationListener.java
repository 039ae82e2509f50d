/*
 * Acts on the overlay's launch animation. On start it decides whether a stored push message should
 * drive navigation, and on end it chains nextAnimation on the same overlay. Only a directLink of
 * exactly "Y" reads the latest PushMessage. Key "00" opens push history directly, and any other
 * key runs a PushBenefitTask whose answer picks a secure request, a delayed URL load or a delayed
 * history open. The flag pushHandled decides whether the closing badge check may open push history
 * instead.
 */
package com.quavalio.powerapp.fourevamall;

import android.os.Handler;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.quavalio.powerapp.fourevamall.database.PushMessage;
import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.MenuType;
import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.PrefStore;
import com.quavalio.powerapp.fourevamall.util.SecureRequestTask;

class PushLaunchAnimationListener implements Animation.AnimationListener {
    final DrawerSetupRunnable host;
    final FrameLayout overlay;
    final Animation nextAnimation;
    /**
     * Becomes true as soon as directLink is "Y", and the badge fallback at the end of
     * onAnimationStart is skipped whenever it is true.
     */
    private boolean pushHandled;

    PushLaunchAnimationListener(DrawerSetupRunnable host, FrameLayout overlay, Animation scaleDown) {
        this.host = host;
        this.overlay = overlay;
        this.nextAnimation = scaleDown;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Starts the animation passed in as scaleDown on the same overlay, so the two animations
        // play one after the other.
        overlay.startAnimation(nextAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        AppState appState = AppState.getInstance();
        PushMessage pushMessage;

        // Cleared on every start so that a value from an earlier run of this listener does not
        // carry over.
        pushHandled = false;

        // A directLink starting with "/m/" gets no push handling, and neither does a null one;
        // both go straight to the badge check below.
        if (host.parent.mainActivity.directLink != null && host.parent.mainActivity.directLink.startsWith("/m/")) {
        }
        else if (host.parent.mainActivity.directLink != null && host.parent.mainActivity.directLink.equals("Y")) {
            pushHandled = true;

            pushMessage = AppUtils.getLatestPushMessage(host.parent.mainActivity);

            // Needs a message with a non-empty key and, below, a non-null title and body;
            // otherwise nothing is scheduled, yet pushHandled stays true.
            if (pushMessage != null && pushMessage.messageKey != null && pushMessage.messageKey.length() > 0) {
                String title = pushMessage.title;
                String body = pushMessage.body;

                if (title != null && body != null) {
                    // Key "00" skips the benefit lookup. When visible, push history opens after
                    // 1000 ms; otherwise the menu is set to PUSH and the chrome client gets an
                    // empty message with code 1.
                    if (pushMessage.messageKey.equals("00")) {
                        if (appState.isVisible()) {
                            new Handler().postDelayed(new PushHistoryOpener(this), 1000);
                            pushHandled = true;
                        }
                        else {
                            appState.setMenu(MenuType.PUSH);
                            appState.getChromeClient().sendEmptyMessage(1);
                        }

                    }
                    else {
                        // The task answers on the UI thread through onBenefitLoaded, so this
                        // callback does not wait for the network. On failure the answer is false
                        // and the non-benefit path runs.
                        PushBenefitTask pushBenefitTask = new PushBenefitTask(host.parent.mainActivity, host.parent.mainActivity, pushMessage.messageKey) {
                            @Override
                            protected void onBenefitLoaded(Boolean benefitResult) {
                                if (benefitResult) {
                                    if (appState.isVisible()) {
                                        // With a link, a SecureRequestTask is built from the
                                        // message id, given the link as its redirect and the
                                        // WebView, then run with the key; without a link, push
                                        // history opens after 1000 ms.
                                        if (pushMessage.linkUrl != null && pushMessage.linkUrl.length() > 0) {
                                            int recordId = pushMessage.id;

                                            SecureRequestTask task = new SecureRequestTask(
                                                    host.parent.mainActivity,
                                                    recordId
                                            );

                                            task.setRedirectUrl(pushMessage.linkUrl);
                                            task.setWebView(host.parent.mainActivity.webView);
                                            task.execute(pushMessage.messageKey);

                                            pushHandled = true;
                                        }
                                        else {
                                            new Handler().postDelayed(new PushHistoryReopener(PushLaunchAnimationListener.this), 1000);
                                            pushHandled = true;
                                        }
                                    }
                                    else {
                                        if (pushMessage.linkUrl != null && pushMessage.linkUrl.length() > 0) {
                                            // A link not starting with "http" is taken as
                                            // relative, e.g. "event/1" becomes homeUrl +
                                            // "m/event/1". The message field itself is
                                            // overwritten, so LoginRequiredUrlLoader reads the
                                            // absolute form.
                                            if (!pushMessage.linkUrl.startsWith("http")) {
                                                pushMessage.linkUrl = AppConstants.homeUrl + "m/" + pushMessage.linkUrl;
                                            }

                                            new Handler().postDelayed(new LoginRequiredUrlLoader(PushLaunchAnimationListener.this, pushMessage), 2000);
                                            pushHandled = true;
                                        }
                                        else {
                                            new Handler().postDelayed(new PushHistoryDelayedOpener(PushLaunchAnimationListener.this), 1000);
                                            pushHandled = true;
                                        }
                                    }
                                }
                                else {
                                    if (pushMessage.linkUrl != null && pushMessage.linkUrl.length() > 0) {
                                        // Without a benefit the link is loaded too, a relative one made
                                        // absolute first.
                                        if (!pushMessage.linkUrl.startsWith("http")) {
                                            pushMessage.linkUrl = AppConstants.homeUrl + "m/" + pushMessage.linkUrl;
                                        }
                                        // DelayedUrlLoader reads pushMessage.linkUrl when it runs
                                        // 2000 ms later, so the rewrite above must come before
                                        // this post.
                                        new Handler().postDelayed(new DelayedUrlLoader(PushLaunchAnimationListener.this, pushMessage), 2000);
                                        pushHandled = true;
                                    }
                                    else {
                                        new Handler().postDelayed(new PushHistoryDeferredOpener(PushLaunchAnimationListener.this), 1000);
                                        pushHandled = true;
                                    }
                                }
                            }
                        };
                        // Starts the lookup without blocking; onAnimationStart goes on to the
                        // badge check before onBenefitLoaded is called.
                        pushBenefitTask.execute();
                    }
                }
            }
        }

        PrefStore prefStore = new PrefStore(host.parent.mainActivity);

        // A missing badge preference reads as 0, so the fallback only fires for a stored count
        // above 0 when no push was claimed.
        if (prefStore.getInt("PREF_BADGE_COUNT", 0) > 0 && !pushHandled) {
            new Handler().postDelayed(new PushHistoryBadgeOpener(this), 1000);
        }
    }
}
