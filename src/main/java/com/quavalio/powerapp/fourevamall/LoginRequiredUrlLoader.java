package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.database.PushMessage;
import com.quavalio.powerapp.fourevamall.util.AppUtils;

/**
 * Runs 2000 ms after a granted benefit while not visible. The caller has already made info.linkUrl
 * absolute. Shows a login toast, then loads it.
 */
class LoginRequiredUrlLoader implements Runnable {
    final PushMessage info;
    final PushLaunchAnimationListener owner;

    LoginRequiredUrlLoader(PushLaunchAnimationListener owner, PushMessage pushMessage) {
        this.owner = owner;
        this.info = pushMessage;
    }

    @Override
    public void run() {
        AppUtils.showCenteredToast(owner.host.parent.mainActivity, "혜택을 받으려면 로그인이 필요합니다.\n(푸시내용보기에서 버튼 선택)");
        owner.host.parent.mainActivity.webView.loadUrl(info.linkUrl);
    }
}
