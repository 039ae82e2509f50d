package com.quavalio.powerapp.fourevamall;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;

import java.net.URISyntaxException;

class ChildWebViewClient2 extends WebViewClient {

    final MainChromeClient parent;

    ChildWebViewClient2(final MainChromeClient parent) {
        this.parent = parent;
    }

    /**
     * Builds an intent from an intent: URI that can only resolve through browsable filters. Adding
     * CATEGORY_BROWSABLE and clearing the component, and the selector from API 15, stops the URI
     * from naming an explicit component to start. Throws URISyntaxException for a malformed URI.
     */
    private static Intent parseBrowsableIntent(final String url) throws URISyntaxException {
        final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setSelector(null);
        }
        return intent;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        AppUtils.logMessage(LogLevel.ERROR, "mChildWebView onPageFinish : " + url);

        // Rewrites popup_close() links so they close the child window
        String loadJs = null;
        // On API 19 and 20 the matching links are rewritten to window.close(); every other level
        // gets window.Android.closeWindow(). The script is evaluated in firstPopup, not in the
        // view passed to this callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            loadJs = "javascript:aTagArr = document.getElementsByTagName(\"a\");for(var i = 0; i < aTagArr.length; i++){var hrefValue =aTagArr[i].href;if(hrefValue==\"javascript:popup_close();\"){aTagArr[i].href=\"javascript:window.close();\"}}";
        } else {
            loadJs = "javascript:aTagArr = document.getElementsByTagName(\"a\");for(var i = 0; i < aTagArr.length; i++){var hrefValue =aTagArr[i].href;if(hrefValue==\"javascript:popup_close();\"){aTagArr[i].href=\"javascript:window.Android.closeWindow();\"}}";
        }
        AppUtils.evaluateScript(parent.activity.firstPopup, loadJs, parent.activity.jsCallback);

        if (parent.activity.progressBar != null) {
            parent.activity.progressBar.setVisibility(View.GONE);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(final WebView view, final String url,
                              final Bitmap favicon) {
        if (url.contains("com.kakao.story") || url.contains("kakaolink://send") || url.contains("intent://plusfriend") || url.contains("storylink://posting") || url.contains("kakaostory://") || url.startsWith("market://details?id=")) {
            AppUtils.logMessage(LogLevel.ERROR, "mChildWebView onPageStarted : " + url);
            parent.activity.firstPopup.stopLoading();
            if (url.startsWith("market://details?id=")) {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                parent.activity.startActivity(intent);
            } else {
                Intent intent = null;
                String packageNm = null;
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    packageNm = intent.getPackage();
                    if (parent.activity.getPackageManager().getLaunchIntentForPackage(packageNm) != null) {
                        intent = parseBrowsableIntent(url);
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=" + packageNm));
                    }
                    parent.activity.startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException exception) {
                    exception.printStackTrace();
                    // If starting the activity failed and the parsed intent carried no package,
                    // the package is cut from the raw URL: the text after package= up to the next
                    // semicolon, so ...;package=a.b;end gives a.b. The store page for that package
                    // is then opened.
                    if (packageNm == null && url.contains("package=")) {
                        int length = url.length();
                        packageNm = url.substring(url.indexOf("package=") + 8, length);
                        packageNm = packageNm.substring(0, packageNm.indexOf(";"));
                    }
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packageNm));
                    parent.activity.startActivity(intent);
                }
            }
            return;
        } else if (url.startsWith("intent://")) {
            parent.activity.firstPopup.stopLoading();

            Intent intent = null;
            try {
                intent = parseBrowsableIntent(url);
                parent.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                if (url.contains("com.hanaskcard.paycla")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.hanaskcard.paycla"));
                    parent.activity.startActivity(intent);
                } else if (url.contains("com.skp.android.paypin")) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skp.android.paypin"));
                    parent.activity.startActivity(intent);
                } else {
                    int index = url.indexOf("intent://citispayapp");
                    if (index > -1) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.citibank.cardapp"));
                        parent.activity.startActivity(intent);
                    } else {
                        try {
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                            final Intent marketLaunch = new Intent(Intent.ACTION_VIEW);

                            marketLaunch.setData(Uri.parse("market://details?id="
                                    + intent.getPackage()));

                            parent.activity.startActivity(marketLaunch);

                        } catch (URISyntaxException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return;
        } else if (url.startsWith("tel:") || url.startsWith("sms:")
                || url.startsWith("smsto:") || url.startsWith("mms:")
                || url.startsWith("mmsto:")) {
            // Telephony and messaging URLs are handed to another app. This branch does not return,
            // so the progress bar is still shown and super is still called for these URLs.
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            parent.activity.startActivity(intent);
        }
        AppUtils.logMessage(LogLevel.ERROR, "mChildWebView onPageStarted : " + url);
        if (parent.activity.progressBar != null) {
            parent.activity.progressBar.setVisibility(View.VISIBLE);
        }
        super.onPageStarted(view, url, favicon);
    }
}
