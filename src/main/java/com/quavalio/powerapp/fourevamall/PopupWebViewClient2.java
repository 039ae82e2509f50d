/*
 * Handles page loads for ShareActivity's popup WebView. It shows the activity's progress bar while
 * a page loads, hides it when loading ends, and passes non-web URLs to other apps.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PopupWebViewClient2 extends WebViewClient {
	
	  public void onPageFinished(WebView view, String url)
	  {
	    super.onPageFinished(view, url);
	    this.owner.activity.progressBar.setVisibility(View.INVISIBLE);
	  }

	  public void onPageStarted(WebView view, String url, Bitmap favicon)
	  {
	    super.onPageStarted(view, url, favicon);
	    this.owner.activity.progressBar.setVisibility(View.VISIBLE);
	  }

	  public boolean shouldOverrideUrlLoading(WebView view, String url)
	  {
	    // Only http and https load in the popup; any other scheme, such as tel:, becomes a VIEW
	    // intent.
	    if ((url != null) && ((url.startsWith("http://")) || (url.startsWith("https://")))) {
	      return super.shouldOverrideUrlLoading(view, url);
	    } 
	    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
	    try {
	      this.owner.activity.startActivity(intent);
	    } catch (ActivityNotFoundException e) {
	      e.printStackTrace();
	    }

	    // Returning true stops the WebView from loading the URL itself, even when no app took it.
	    return true;
	  }

	  PopupWebViewClient2(ShareChromeClient owner) {
	    this.owner = owner;
	  }

	final  ShareChromeClient owner;
}
