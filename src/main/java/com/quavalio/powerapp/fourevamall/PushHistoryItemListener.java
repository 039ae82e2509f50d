/*
 * Handles row events from the push history list for PushHistoryActivity. Selecting a row toggles
 * its clicked flag and keeps allChecked and the all-check icon in step; the share button opens a
 * popup of options filtered by AppConstants cache flags, each calling shareItem; receiving a read
 * item starts a SecureRequestTask or, when the AppState visible flag is clear, shows a dialog
 * handled by LoginPromptClickListener.
 */
package com.quavalio.powerapp.fourevamall;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavalio.powerapp.fourevamall.adapter.PushHistoryListener;
import com.quavalio.powerapp.fourevamall.database.PushMessage2;
import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.SecureRequestTask;

class PushHistoryItemListener
    implements PushHistoryListener
{
    final PushHistoryActivity activity;

    PushHistoryItemListener(PushHistoryActivity pushhistoryactivity) {
        super();
        activity = pushhistoryactivity;
    }

    public void onRowSelected(int position) {
        boolean allClicked = false;
        ((PushMessage2)activity.pushItems.get(position)).setClicked(!((PushMessage2)activity.pushItems.get(position)).isClicked());
        // Notified right after the toggle so the list redraws the row's new check state.
        activity.adapter.notifyDataSetChanged();
        // all rows checked only when no unchecked row is found
        int j = 0;
        // With three rows all clicked, j reaches 3 and allClicked becomes true; if row 1 is
        // unclicked the loop breaks at j = 1 and it stays false.
        while (true) {
            if (j >= activity.pushItems.size()) {
                allClicked = true;
                break;
            }
            if (!((PushMessage2)activity.pushItems.get(j)).isClicked()) {
                break;
            }
            j++;
        }
        activity.allChecked = allClicked;
        if (activity.allChecked) {
            ((TextView)activity.findViewById(R.id.pushHistoryActivity_tvAllCheck)).setText(R.string.fontAwesome_selectedCheckSquare);
        } else {
            ((TextView)activity.findViewById(R.id.pushHistoryActivity_tvAllCheck)).setText(R.string.fontAwesome_emptySquare);
        }
    }

    public void onShareClick(int position, View view) {
        View shareView = LayoutInflater.from(activity).inflate(R.layout.share_view, null);
        PopupWindow popupWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int location[] = new int[2];
        view.getLocationInWindow(location);
        // The popup sits at the share button's window position, raised by 42 dp converted through
        // the activity's dpToPixel.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - (int)activity.dpToPixel(42F));
        LinearLayout kakaoLayout = (LinearLayout)shareView.findViewById(R.id.kakao_linear);
        LinearLayout storyLayout = (LinearLayout)shareView.findViewById(R.id.story_linear);
        LinearLayout facebookLayout = (LinearLayout)shareView.findViewById(R.id.facebook_linear);
        LinearLayout twitterLayout = (LinearLayout)shareView.findViewById(R.id.tw_linear);
        // An option is hidden when its cache entry is the string false; each key must be present,
        // or calling equals on the null value throws NullPointerException.
        if(((String)AppConstants.cache.get(AppConstants.useShareKaKey)).equals("false"))
            kakaoLayout.setVisibility(View.GONE);
        if(((String)AppConstants.cache.get(AppConstants.useShareFbKey)).equals("false"))
            facebookLayout.setVisibility(View.GONE);
        if(((String)AppConstants.cache.get(AppConstants.useShareTwKey)).equals("false"))
            twitterLayout.setVisibility(View.GONE);
        if(((String)AppConstants.cache.get(AppConstants.useShareKsKey)).equals("false"))
            storyLayout.setVisibility(View.GONE);
        // The first option is also hidden when the kakaoJsKey entry is empty, whatever its own
        // flag says.
        if(((String)AppConstants.cache.get(AppConstants.kakaoJsKey)).isEmpty())
            kakaoLayout.setVisibility(View.GONE);
        // Listeners are attached even to hidden options; each keeps the row position and passes
        // type codes 0, 1, 2 and 3 in this order.
        kakaoLayout.setOnClickListener(new KakaoClickListener(this, position));
        storyLayout.setOnClickListener(new StoryClickListener(this, position));
        facebookLayout.setOnClickListener(new FacebookClickListener(this, position));
        twitterLayout.setOnClickListener(new TwitterClickListener(this, position));
    }

    public void onReceiveClick(final int position) {
        // Unread items get no action at all.
        if (((PushMessage2) activity.pushItems.get(position)).isRead()) {
            if (AppState.getInstance().isVisible()) {
                int id = ((PushMessage2) activity.pushItems.get(position)).getId();
                // The task gets the item's id and row position plus its key as the execute
                // argument, and reports to a DatabaseUpdateHandler for the activity.
                SecureRequestTask securerequesttask = new SecureRequestTask(activity, id, position);
                securerequesttask.setHandler(new DatabaseUpdateHandler(activity));
                securerequesttask.execute(new String[] {
                    ((PushMessage2) activity.pushItems.get(position)).getKey()
                });
            } else {
                (new AlertDialog.Builder(activity)).setMessage("\uD61C\uD0DD\uC744 \uBC1B\uC73C\uB824\uBA74 \uB85C\uADF8\uC778\uC774 \uD544\uC694\uD569\uB2C8\uB2E4.").setCancelable(false).setPositiveButton("\uCDE8\uC18C", null).setNegativeButton("\uB85C\uADF8\uC778", new LoginPromptClickListener(this)).create().show();
            }
            return;
        }
    }
}
