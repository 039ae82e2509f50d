package com.quavalio.powerapp.fourevamall;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

class IntentSchemeWebViewClient extends WebViewClient
{
    final PushHistoryActivity activity;

    IntentSchemeWebViewClient(PushHistoryActivity pushhistoryactivity) {
        super();
        activity = pushhistoryactivity;
    }

    public boolean shouldOverrideUrlLoading(WebView webview, String s) {
        boolean flag;
    	boolean flag1 = true;
    	int i;
    	int k;
        if(s.startsWith("intent:"))
        {
            flag1 = false;
            int l;
            k = s.indexOf("#Intent;");
            flag = flag1;
            if (k >= 0)
            {
                i = "#Intent;".length();
                flag = flag1;
                try
                {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Intent.parseUri(s, Intent.URI_INTENT_SCHEME).getData()));
                }
                catch (URISyntaxException urisyntaxexception)
                {
                    urisyntaxexception.printStackTrace();
                }
                catch (ActivityNotFoundException activitynotfoundexception)
                {
                    // app not installed: open its store page instead
                    l = s.indexOf(";end;");
                    if (l < 0)
                        l = s.length();
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder()).append("market://details?id=").append(s.substring(i + k, l).replaceAll(".*package=([^;]*).*", "$1")).toString())));
                }
                boolean flag3 = true;
                return flag3;
            }
        } else {
            try {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(s)));
                flag = true;
                return flag;
            } catch (Exception exception) {
                if(s.startsWith("kakaolink")){
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.kakao.talk")));
                    flag = true;
                    return flag;
                }
                if(s.startsWith("kakaostory")){
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.kakao.story")));
                    flag = true;
                    return flag;
                }
            }
        }
        flag = false;
        return flag;
    }
}
