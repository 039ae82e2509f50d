/*
 * Custom WebView client for CommonWebView. After each page load it can push the owner's
 * coordinates and a label into the page's getLocationUpdate function. It keeps every link inside
 * the view, except ad-scheme links, which open externally.
 */
package com.quavalio.powerapp.fourevamall;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;

class CommonWebViewClient extends WebViewClient {
	final CommonWebView webView;

	CommonWebViewClient(final CommonWebView webView){
		this.webView = webView;	
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		if(webView.showMap){
			// Backslashes are escaped before single quotes, so the backslashes added for quotes
			// aren't doubled. A title like a'b becomes a\'b inside the quoted JS argument.
			String msg = (AppConstants.cache.get(AppConstants.shopNameKey)+" "+webView.title).replace("\\", "\\\\").replace("'", "\\'");
			String js = "javascript:getLocationUpdate('"+webView.latitude+"','"+webView.longitude+"', '"+msg+"')";
			AppUtils.logMessage(LogLevel.ERROR, js);
			AppUtils.evaluateScript(view, js, webView.uploadCallback);
		}

	}


	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		if(url.startsWith("powerappad://powerappAD")){
			String adUrl;

			Uri uri = Uri.parse(url);
			adUrl = uri.getQueryParameter ("load_url");

			Intent in = new Intent(Intent.ACTION_VIEW);
			in.setData(Uri.parse(adUrl));
			webView.startActivity(in); 
			
		}else{
			view.loadUrl(url);
		}
		
		return true;
	}
}
