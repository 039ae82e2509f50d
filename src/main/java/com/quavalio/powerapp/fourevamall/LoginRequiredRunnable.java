/*
 * Shows a centered toast saying login is required, then loads the push message's link URL in the
 * main WebView. Because it touches views and the WebView, it must run on the UI thread.
 */
package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.database.PushMessage;
import com.quavalio.powerapp.fourevamall.util.AppUtils;

class LoginRequiredRunnable implements Runnable {

    final MainActivity activity;
    final PushMessage info;

    LoginRequiredRunnable(final MainActivity activity,
                          final PushMessage info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        AppUtils.showCenteredToast(activity, "혜택을 받으려면 로그인이 필요합니다.\n(푸시내용보기에서 버튼 선택)");
        activity.webView.loadUrl(info.linkUrl);
    }
}
