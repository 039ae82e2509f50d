/*
 * Keeps http and https links loading in ShareActivity's WebView and hands every other scheme to
 * the system as a VIEW intent.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ShareUrlClient extends WebViewClient
{
  final ShareActivity activity;

  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    if ((url != null) && ((url.startsWith("http://")) || (url.startsWith("https://")))) {
      return super.shouldOverrideUrlLoading(view, url);
    } 
    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
    try {
      this.activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      e.printStackTrace();
    }

    // Non-web URLs are always consumed, even when no app can open them and the exception is only
    // printed.
    return true;
  }

  ShareUrlClient(ShareActivity activity)
  {
    this.activity=activity;
  }
}
