/*
 * Handles the answer from the activity's event dialog. It always clears eventDialog, and only for
 * "Y" loads the cached popup link in the main WebView with PowerApp, OS and device UUID request
 * headers. Any other result does nothing further.
 */
package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.ResultCallback;

import java.util.HashMap;
import java.util.Map;

class PowerappLoginCallback implements ResultCallback {

    final MainActivity activity;

    PowerappLoginCallback(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final String result) {
        activity.eventDialog = null;
        if (result.equals("Y")) {
            final String loginUrl = (String) AppConstants.cache.get(AppConstants.popupLinkKey);
            Map<String, String> extraHeader = new HashMap<String, String>();
            extraHeader.put("PowerApp", "PowerApp");
            extraHeader.put("OS", "ANDROID");
            extraHeader.put("UUID", AppUtils.getDeviceId(activity));
            activity.webView.loadUrl(loginUrl, extraHeader);
        }
    }
}
