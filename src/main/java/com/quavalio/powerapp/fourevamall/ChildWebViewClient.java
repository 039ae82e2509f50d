/*
 * Page-load client for the second popup WebView. At page start it intercepts app-link and store
 * URLs, stops the popup's load and launches an external Intent instead, falling back to a store
 * listing when the target app is missing. Ordinary loads show the activity's progress bar. At page
 * finish, a script rewrites popup-close links so they close the window, and the bar is hidden. It
 * reaches MainActivity through the ChildChromeClient that created it.
 */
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

 class ChildWebViewClient extends WebViewClient {
    final ChildChromeClient parent;

    ChildWebViewClient(final ChildChromeClient parent) {
        this.parent = parent;
    }

    private static Intent parseBrowsableIntent(String url) throws URISyntaxException {
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= 15) {
            intent.setSelector(null);
        }
        return intent;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // This branch catches URLs matching the listed app-link patterns or a store details link.
        // The load is stopped on secondPopup rather than on view, so this client assumes it is
        // attached to that popup.
        if (url.contains("com.kakao.story") || url.contains("kakaolink://send") || url.contains("intent://plusfriend") || url.contains("storylink://posting") || url.contains("kakaostory://") || url.startsWith("market://details?id=")) {
            AppUtils.logMessage(LogLevel.ERROR, "mChildWebView onPageStarted : " + url);
            this.parent.parent.activity.secondPopup.stopLoading();
            if (url.startsWith("market://details?id=")) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                this.parent.parent.activity.startActivity(intent);
                return;
            }
            // Declared outside the try so that the ActivityNotFoundException handler can tell
            // whether a package was obtained.
            String packageName = null;
            try {
                packageName = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).getPackage();
                // A non-null launch intent means the package is installed, so the URL itself is
                // launched; otherwise the store page for that package opens.
                if (this.parent.parent.activity.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                    this.parent.parent.activity.startActivity(parseBrowsableIntent(url));
                } else {
                    Intent goMarket = new Intent("android.intent.action.VIEW");
                    goMarket.setData(Uri.parse("market://details?id=" + packageName));
                    this.parent.parent.activity.startActivity(goMarket);
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
                // When no package was obtained, it is cut from the raw URL text. For
                // ...;package=a.b;end the text after package= is a.b;end, and cutting at the first
                // semicolon gives a.b.
                if (packageName == null && url.contains("package=")) {
                    int len = url.length();
                    String packageStr = url.substring(url.indexOf("package=") + 8, len);
                    packageName = packageStr.substring(0, packageStr.indexOf(";"));
                }
                Intent goMarket2 = new Intent("android.intent.action.VIEW");
                goMarket2.setData(Uri.parse("market://details?id=" + packageName));
                this.parent.parent.activity.startActivity(goMarket2);
            }
        } else if (url.startsWith("intent://")) {
            this.parent.parent.activity.secondPopup.stopLoading();
            try {
                this.parent.parent.activity.startActivity(parseBrowsableIntent(url));
            } catch (ActivityNotFoundException e22) {
                if (url.contains("com.hanaskcard.paycla")) {
                    Intent goMarket3 = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.hanaskcard.paycla"));
                    this.parent.parent.activity.startActivity(goMarket3);
                } else if (url.contains("com.skp.android.paypin")) {
                    Intent goMarket4 = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.skp.android.paypin"));
                    this.parent.parent.activity.startActivity(goMarket4);
                } else if (url.indexOf("intent://citispayapp") > -1) {
                    Intent goMarket5 = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.citibank.cardapp"));
                    this.parent.parent.activity.startActivity(goMarket5);
                } else {
                    // The generic fallback parses the URL again only to read its package for the
                    // store link; a parse failure is just printed.
                    try {
                        Intent excepIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        Intent goMarket6 = new Intent("android.intent.action.VIEW");
                        goMarket6.setData(Uri.parse("market://details?id=" + excepIntent.getPackage()));
                        this.parent.parent.activity.startActivity(goMarket6);
                    } catch (URISyntaxException e3) {
                        e3.printStackTrace();
                    }
                }
                e22.printStackTrace();
            } catch (URISyntaxException e32) {
                e32.printStackTrace();
            }
        } else {
            // Phone, SMS and MMS schemes are handed to a VIEW Intent. This branch does not stop
            // the load, and execution continues to the progress bar and super.onPageStarted as for
            // ordinary pages.
            if (url.startsWith("tel:")) {
                this.parent.parent.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } else if (url.startsWith("sms:") || url.startsWith("smsto:")) {
                this.parent.parent.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } else if (url.startsWith("mms:") || url.startsWith("mmsto:")) {
                this.parent.parent.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            }
            AppUtils.logMessage(LogLevel.ERROR, "mChildWebView onPageStarted : " + url);
            // The progress bar may be null, so each access is checked; it is shown here and hidden
            // again in onPageFinished.
            if (this.parent.parent.activity.progressBar != null) {
                this.parent.parent.activity.progressBar.setVisibility(View.VISIBLE);
            }
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * After every load, it finds anchors whose href is exactly javascript:popup_close(); and
     * redirects them, so a page's own close links close this popup.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        String scriptStr;
        AppUtils.logMessage(LogLevel.ERROR, "mChildWebView onPageFinish : " + url);
        // API 19 and 20 get window.close(), which reaches GrandChildChromeClient.onCloseWindow.
        // All other levels call closeWindow on the Android bridge instead.
        if (Build.VERSION.SDK_INT < 19 || Build.VERSION.SDK_INT >= 21) {
            scriptStr = "javascript:aTagArr = document.getElementsByTagName(\"a\");for(var i = 0; i < aTagArr.length; i++){var hrefValue =aTagArr[i].href;if(hrefValue==\"javascript:popup_close();\"){aTagArr[i].href=\"javascript:window.Android.closeWindow();\"}}";
        } else {
            scriptStr = "javascript:aTagArr = document.getElementsByTagName(\"a\");for(var i = 0; i < aTagArr.length; i++){var hrefValue =aTagArr[i].href;if(hrefValue==\"javascript:popup_close();\"){aTagArr[i].href=\"javascript:window.close();\"}}";
        }
        // Runs the script on secondPopup with the activity's shared jsCallback, which receives the
        // script's result.
        AppUtils.evaluateScript(this.parent.parent.activity.secondPopup, scriptStr, this.parent.parent.activity.jsCallback);
        if (this.parent.parent.activity.progressBar != null) {
            this.parent.parent.activity.progressBar.setVisibility(View.GONE);
        }
        super.onPageFinished(view, url);
    }
}
