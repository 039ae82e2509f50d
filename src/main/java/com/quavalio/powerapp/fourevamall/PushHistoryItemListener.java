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

    public void onRowSelected(int i) {
        boolean flag = false;
        ((PushMessage2)activity.pushItems.get(i)).setClicked(!((PushMessage2)activity.pushItems.get(i)).isClicked());
        activity.adapter.notifyDataSetChanged();
        // all rows checked only when no unchecked row is found
        int j = 0;
        while (true) {
            if (j >= activity.pushItems.size()) {
                flag = true;
                break;
            }
            if (!((PushMessage2)activity.pushItems.get(j)).isClicked()) {
                break;
            }
            j++;
        }
        activity.allChecked = flag;
        if (activity.allChecked) {
            ((TextView)activity.findViewById(R.id.pushHistoryActivity_tvAllCheck)).setText(R.string.fontAwesome_selectedCheckSquare);
        } else {
            ((TextView)activity.findViewById(R.id.pushHistoryActivity_tvAllCheck)).setText(R.string.fontAwesome_emptySquare);
        }
    }

    public void onShareClick(int i, View view) {
        View view1 = LayoutInflater.from(activity).inflate(R.layout.share_view, null);
        PopupWindow popupwindow = new PopupWindow(view1, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int ai[] = new int[2];
        view.getLocationInWindow(ai);
        popupwindow.showAtLocation(view, Gravity.NO_GRAVITY, ai[0], ai[1] - (int)activity.dpToPixel(42F));
        LinearLayout kakaoLayout = (LinearLayout)view1.findViewById(R.id.kakao_linear);
        LinearLayout storyLayout = (LinearLayout)view1.findViewById(R.id.story_linear);
        LinearLayout facebookLayout = (LinearLayout)view1.findViewById(R.id.facebook_linear);
        LinearLayout twitterLayout = (LinearLayout)view1.findViewById(R.id.tw_linear);
        if(((String)AppConstants.cache.get(AppConstants.useShareKaKey)).equals("false"))
            kakaoLayout.setVisibility(View.GONE);
        if(((String)AppConstants.cache.get(AppConstants.useShareFbKey)).equals("false"))
            facebookLayout.setVisibility(View.GONE);
        if(((String)AppConstants.cache.get(AppConstants.useShareTwKey)).equals("false"))
            twitterLayout.setVisibility(View.GONE);
        if(((String)AppConstants.cache.get(AppConstants.useShareKsKey)).equals("false"))
            storyLayout.setVisibility(View.GONE);
        if(((String)AppConstants.cache.get(AppConstants.kakaoJsKey)).isEmpty())
            kakaoLayout.setVisibility(View.GONE);
        kakaoLayout.setOnClickListener(new KakaoClickListener(this, i));
        storyLayout.setOnClickListener(new StoryClickListener(this, i));
        facebookLayout.setOnClickListener(new FacebookClickListener(this, i));
        twitterLayout.setOnClickListener(new TwitterClickListener(this, i));
    }

    public void onReceiveClick(final int position) {
        if (((PushMessage2) activity.pushItems.get(position)).isRead()) {
            if (AppState.getInstance().isVisible()) {
                int i = ((PushMessage2) activity.pushItems.get(position)).getId();
                SecureRequestTask securerequesttask = new SecureRequestTask(activity, i, position);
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
