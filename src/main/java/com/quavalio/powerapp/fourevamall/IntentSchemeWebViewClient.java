/*
 * Sends WebView navigations to outside apps instead of loading them in place. intent: URLs open by
 * their data URI, with a store-page fallback for their package; other URLs go straight to a VIEW
 * intent; returning false lets the WebView load the URL itself.
 */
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

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	int i;
    	int k;
        if(url.startsWith("intent:"))
        {
            int l;
            k = url.indexOf("#Intent;");
            // An intent: URL lacking the #Intent; marker falls through to the final return false.
            if (k >= 0)
            {
                i = "#Intent;".length();
                try
                {
                    activity.startActivity(new Intent("android.intent.action.VIEW", Intent.parseUri(url, Intent.URI_INTENT_SCHEME).getData()));
                }
                catch (URISyntaxException urisyntaxexception)
                {
                    urisyntaxexception.printStackTrace();
                }
                catch (ActivityNotFoundException activitynotfoundexception)
                {
                    // app not installed: open its store page instead
                    l = url.indexOf(";end;");
                    if (l < 0)
                        l = url.length();
                    // The package is cut from the text after #Intent; (offset k plus 8) up to
                    // ;end; or the URL's end; for #Intent;package=a.b;end; the regex leaves a.b.
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + url.substring(i + k, l).replaceAll(".*package=([^;]*).*", "$1"))));
                }
                // True is returned even after a URI syntax error.
                return true;
            }
        } else {
            try {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return true;
            } catch (Exception exception) {
                // If no activity opens the URL, two fixed prefixes lead to fixed store pages; any
                // other failure falls through to false.
                if(url.startsWith("kakaolink")){
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.kakao.talk")));
                    return true;
                }
                if(url.startsWith("kakaostory")){
                    activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.kakao.story")));
                    return true;
                }
            }
        }
        return false;
    }
}
