package com.quavalio.powerapp.fourevamall;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.analytics.tracker.AnalyticsTracker;
import com.quavalio.powerapp.fourevamall.util.AlimSyncTask;
import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.CryptoUtil;
import com.quavalio.powerapp.fourevamall.util.LogLevel;
import com.quavalio.powerapp.fourevamall.util.MultipartForm;
import com.quavalio.powerapp.fourevamall.util.PrefStore;
import com.quavalio.powerapp.fourevamall.util.PushAgreeTask;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Keeps only the owning activity. Every callback reads or writes that activity's fields (lastUrl,
 * enabledFlag, secureKey, mKey, pendingValue, imageUploader), so one instance belongs to exactly
 * one MainActivity.
 */
class MainWebViewClient extends WebViewClient {
	final MainActivity activity;
	MainWebViewClient(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Parses an intent: URI and adds the BROWSABLE category. It clears any explicit component and
	 * selector, so the launch can only resolve through intent filters that accept browsable
	 * intents. Parse failures surface as URISyntaxException, and every caller catches it.
	 */
	private static Intent parseAppIntent(String url) throws URISyntaxException {
		Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
		return intent;
	}
	@Override
	public void onLoadResource (WebView view, String url){
		// A hit-test type above zero means the load follows a touch on page content, because
		// UNKNOWN_TYPE is 0. Resources matching the marker that a script requests without a touch
		// pass through untouched.
		if(url.contains("instagram_link=") &&  view.getHitTestResult().getType() > 0){
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			AppUtils.logMessage(LogLevel.ERROR, "view.getHitTestResult().getType() : " + view.getHitTestResult().getType());
			// The link has already gone to an external viewer, so the WebView's own load is
			// stopped and the page stays where it was.
			view.stopLoading();
			AppUtils.logMessage(LogLevel.ERROR, "RESLOAD : " + Uri.parse(url).toString());
		}
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		//특정 앱에서는 링크에 UTM 파라미터를 붙인다.
		if(AppConstants.appCode.equals("naning0") || AppConstants.appCode.equals("neufhotel")) {
			
            // For links whose href contains /m/, the script adds the utm parameters. When the href
            // also contains .html, it joins them with & if a ? is already present and with ?
            // otherwise. Example: .../m/list.html becomes .../m/list.html?utm_source=APP&... and
            // .../m/list.html?a=1 becomes ...?a=1&utm_source=APP&.... The script runs on every
            // page finish for these two app codes.
            String s = "javascript:" +
                    "aTagArr = document.getElementsByTagName(\"a\");" +
                    "for(var i = 0; i < aTagArr.length; i++){" +
                    "var hrefValue =aTagArr[i].href;" +
                    "var n = hrefValue.indexOf(\"/m/\"); " +
                    "var m = hrefValue.indexOf(\".html\");" +
                    "if(n > 0){ " +
                    "if(m > 0){ " +
                    "if(aTagArr[i].href.indexOf(\"?\") > 0){" +
                    "aTagArr[i].href=hrefValue+\"&utm_source=APP&utm_medium=hybrid&utm_campaign=Appandroid;\"}" +
                    "else{aTagArr[i].href=aTagArr[i].href+\"?utm_source=APP&utm_medium=hybrid&utm_campaign=Appandroid;\"}" +
                    "}" +
                    "else{aTagArr[i].href=aTagArr[i].href+\"?utm_source=APP&utm_medium=hybrid&utm_campaign=Appandroid;\"}" +
                    "}" +
                    "}";
		AppUtils.evaluateScript(view, s , activity.jsCallback);
		}
		
		// Mirrors the VISIBLE set in onPageStarted. The null check covers activities whose layout
		// has no progress bar.
		if(activity.progressBar != null)
			activity.progressBar.setVisibility(View.GONE);
		// Only for the card payment page: the script rewrites that page's viewport meta so it
		// renders at device width with zoom locked to 1.0.
		if(url.contains("http://pggw.kcp.co.kr/card.do")){
			String s="javascript:metaArr = document.getElementsByTagName(\"meta\");" +
					"for(var i = 0; i < metaArr.length; i++){" +
					"metaName = metaArr[i].name;" +
					"if(metaName==\"viewport\"){" +
					"metaArr[i].content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\"}}";
			AppUtils.evaluateScript(view, s , activity.jsCallback);
		}
		// On the order page, two hidden fields of form1 get filled: the one-time rkey and the
		// saved install referrer. Each is skipped when it is null or empty, and the whole step
		// depends on the page having a form named form1.
		if(url.contains("m/order.html")){
			String referrer = AppUtils.getSavedReferrer(activity);
			
			String rkey = null;
			try {
				rkey = AppUtils.getOneTimeRkey(activity);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			if(rkey != null && rkey.length() > 0)
				AppUtils.evaluateScript(view, String.format("javascript:document.form1.powerapp_rkey.value = '%s';", rkey), activity.jsCallback);
			
			if(referrer != null && referrer.length() > 0) {
				//스크립트 문자열 안에 들어가므로 따옴표와 역슬래시를 이스케이프한다.
				String escapedReferrer = referrer.replace("\\", "\\\\").replace("'", "\\'");
				// Backslashes are doubled before quotes are escaped, because the reverse order
				// would double the backslash added for each quote. Example: a'b\c becomes a\'b\\c,
				// which the script string reads back as a'b\c.
				AppUtils.evaluateScript(view, String.format("javascript:document.form1.powerapp_install_referrer.value = '%s';", escapedReferrer), activity.jsCallback);
			}
		}
		//order_complete.html url일 경우만 로그 전송함.
		if(url.contains("order_complete.html")) {

			// The order-complete log is sent only when a log URL is configured. Any URL containing
			// order_complete.html qualifies, query strings included.
			if(AppConstants.cache.get(AppConstants.logUrlKey) != null) {
				try {
					// The returned key is discarded here; the call runs only for whatever it does
					// inside AppUtils.
					AppUtils.getOneTimeRkey(activity);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				Uri uri = Uri.parse(url);
				// The ordernum query value is stored on the activity before the bridge call below,
				// so it is already set when the page calls back. It is null when the URL has no
				// ordernum.
				activity.pendingValue = uri.getQueryParameter("ordernum");

				AppUtils.logMessage(LogLevel.ERROR, "url getQueryParameter : " + activity.pendingValue);
				// The page script passes the innerHTML of the mk_totalprice element and the page
				// global MSLOG_var to window.android.processContent. If either is missing, the
				// script throws inside the page and the bridge is not called.
				AppUtils.evaluateScript(view,
						"javascript:window.android.processContent(document.getElementById('mk_totalprice').innerHTML,MSLOG_var);",
						activity.jsCallback);
			}
		}
	}
	
	 @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    	super.onPageStarted(view, url, favicon);
	    	

			AppUtils.logMessage(LogLevel.ERROR, "onPageStarted : " + url);

	    	// Recorded on every page start, redirects included, so lastUrl is the most recent
	    	// navigation rather than the last completed page.
	    	activity.lastUrl = url;
	    	//앱 최초구동후 첫번째 페이지로드 시도에 한해서 세션체크를 먼저 수행함
	    	if(activity.enabledFlag && url.contains(AppConstants.homeHost)){
	    		AppUtils.evaluateScript(activity.webView, "javascript:checkSession();", activity.jsCallback);
				activity.enabledFlag = false;
	    	}

			//쿠키 존재 여부 로그
			String cookie = CookieManager.getInstance().getCookie(url);
			if(cookie != null && cookie.length() > 0){
				AppUtils.logMessage(LogLevel.ERROR, "cookie length : " + cookie.length());
			}
	    	AppState.getInstance().setHeaderText(url);
	    	
	        if(activity.progressBar != null)
	        	activity.progressBar.setVisibility(View.VISIBLE);
	        
	    	// Logout pages are skipped unless the URL also contains login.html. Example:
	    	// .../logout.html is not tracked, but .../logout.html?returnurl=login.html is.
	    	// Tracking also requires a configured log URL.
	    	if((!url.contains("logout.html") || url.contains("login.html")) && AppConstants.cache.get(AppConstants.logUrlKey) != null) {

				//페이지 로그 전송
				String oneTimeRkey = null;
				try {
					oneTimeRkey = AppUtils.getOneTimeRkey(activity);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// oneTimeRkey is still null if getOneTimeRkey threw ParseException, and the page
				// is tracked anyway.
				AnalyticsTracker.getInstance().trackPage(activity, oneTimeRkey, url);

	        }	    	
		}
	@Override
    public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
    }

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		AppUtils.logMessage(LogLevel.DEBUG, "shouldOverrideUrlLoading : " + url);
		
		boolean result = true;

		// Blank pages are handed back to the WebView to load normally.
		if(url.contains("about:blank")){
			result = false;
		}
		//app.html 은 앱이 이미 실행중인 경우로 처리함.
		else if(url.contains("app.html")) {
			Toast.makeText(activity, "이미 앱이 실행중입니다", Toast.LENGTH_LONG).show();
			result = true;
		}
		//간편가입 대응
		else if (url.contains("powerapp://powerappReg")) {
			//앱 가입을 허용하지 않는다면 경고문을 표시함
			if(AppConstants.cache.get(AppConstants.useJoinKey).equals("false")){
				// Shown when useJoinKey holds the string false. Both cache checks call equals on
				// the looked-up value, so useJoinKey must be present here, and useSimpleJoinKey
				// too whenever the first check fails.
				new AlertDialog.Builder(activity)
				.setMessage("모바일에서 회원가입이 불가능합니다.\n고객센터로 문의해 주세요.")
				.setPositiveButton(android.R.string.ok, new DialogDismissListener()).setCancelable(false)
				.create().show();
			}
			//간편가입 
			else if(AppConstants.cache.get(AppConstants.useSimpleJoinKey).equals("YES")){
				// The activity is registered in AppState before the join screen starts, so that
				// screen can reach it.
				AppState.getInstance().setActivity(activity);
				
				String joinUrl = AppConstants.homeUrl + "m/powerapp_join.html";
				final Intent webviewActivity = new Intent(activity, CommonWebView.class);
				webviewActivity.putExtra("isAd", false);				
				webviewActivity.putExtra("mUrl", joinUrl);
				webviewActivity.putExtra("isJoin", true);
				webviewActivity.putExtra("mTitle", activity.getString(R.string.btn_join));
				activity.startActivity(webviewActivity);
				// After the join screen opens, the main view steps back off the page that issued
				// the powerappReg link.
				activity.webView.goBack();
			}
			//일반가입
			else{
				// Plain signup: the terms page loads in the main view itself.
				activity.webView.loadUrl(AppConstants.homeUrl + "m/join_contract.html");
			}
			
			result = true;
		}
		else if (url.contains("powerapp://login")) {
			PrefStore prefStore = new PrefStore(activity);
			
			Uri uri = Uri.parse(url);
			
			// Both keys are kept on the activity and later inserted into the login result URL.
			// Either is null when its parameter is absent.
			activity.secureKey = uri.getQueryParameter("msecure_key");
			activity.mKey = uri.getQueryParameter("mkey");
			String loginType = uri.getQueryParameter("sns_login_type");
			String receivedReturnUrl = uri.getQueryParameter("returnurl");
			String userName = uri.getQueryParameter("user_name");
			
			String uId = uri.getQueryParameter("u_id");
			String uName = uri.getQueryParameter("u_name");
			
			String prefUserId = null;
			String prefUserName = null;

			try {
				// The u_id and u_name values are decrypted. Any crypto exception is only logged:
				// if the first call fails both stay null, and if only the second fails just the
				// name stays null. A null value means no override below.
				prefUserId = CryptoUtil.decrypt(uId,"YOUR_DECRYPTION_KEY");
				prefUserName = CryptoUtil.decrypt(uName,"YOUR_DECRYPTION_KEY");
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}

			// Setting visible here makes the visibility check before PushAgreeTask pass in this
			// branch.
			AppState.getInstance().setVisible(true);
			
			String userId = null;
			// user_id is read by splitting the raw URL on &, not through Uri. The last segment
			// containing user_id wins, with user_id= stripped. Example: the segment user_id=abc
			// yields abc.
			String params[] = url.split("&");
			
			if(params == null || params.length == 0) {
				result = false;
			}
			else {
				for (int i = 0; i < params.length; i++) {
					if (params[i].contains("user_id") == true) {
						userId = params[i].replace("user_id=", "");
					}
				}
				
				if(userId == null) {
					result = false;
				}
				else {
					if (userName == null || userName.length() == 0) {
						userName = "";
					}
					
					String decodedName = "";
					String decodedId = null;
					try {
						// Both values are decoded as EUC-KR. An empty name stays empty. If the
						// charset is unsupported, decodedId stays null and the branch returns
						// false.
						decodedName = URLDecoder.decode(userName, "EUC-KR");
						decodedId = URLDecoder.decode(userId, "EUC-KR");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					AppUtils.logMessage(LogLevel.ERROR, "decodedUserName : " + decodedName);
					
					if(decodedId == null){
						result = false;
					}
					else {
						// The values from the URL are written first, then replaced with the
						// decrypted ones wherever those exist and differ. Decrypted values always
						// win when decryption succeeded.
						prefStore.put("PREF_USER_ID", decodedId);
						prefStore.put("PREF_USER_NAME", decodedName);

						//만일 권한과 전송받은 값에 차이가 있으면 보안값으로 타입 대체
						if(prefUserId != null && decodedId.equals(prefUserId) == false) {
							prefStore.put("PREF_USER_ID", prefUserId);
						}
						if(prefUserName != null && decodedName.equals(prefUserName) == false){
							prefStore.put("PREF_USER_NAME", prefUserName);
						}
						prefStore.put("PREF_AUTOLOGIN_VALUE", "Y");
						
						
						// AsyncTask's serial executor runs the two requests in this order.
						if(AppState.getInstance().isVisible()){
							PushAgreeTask pushAgreeTask = new PushAgreeTask(activity, false);
							pushAgreeTask.execute(prefStore.get("PREF_ALIM_VALUE", "N"));
						}

						// AlimSyncTask always runs, sending the stored alim value, which defaults
						// to N when nothing is saved.
						AlimSyncTask alimSyncTask = new AlimSyncTask(activity, prefStore.get("PREF_ALIM_VALUE", "N"));
						alimSyncTask.execute();

						// Only a login without sns_login_type clears the WebView cache and calls
						// flushCookies; SNS logins keep both.
						if(loginType == null || loginType.length() == 0) {
							activity.webView.clearCache(true);
							activity.flushCookies();
						}
						
						// The keys and returnurl are inserted as received, without further
						// encoding.
						String loginResultUrl = AppConstants.homeUrl + "m/member.html?type=login&msecure_key="+ activity.secureKey +"&mkey="+ activity.mKey +"&auto_login=Y&returnurl="+receivedReturnUrl;
						
						if(loginType != null && loginType.length() > 0) {
							loginResultUrl = loginResultUrl + "&sns_login_type=" + loginType;
						}

						// These headers go only with the delayed result-page load, not with later
						// navigations.
						Map<String, String> headerList = new HashMap<String, String>();
						headerList.put("PowerApp", "PowerApp");
						headerList.put("OS", "ANDROID");
						headerList.put("UUID", AppUtils.getDeviceId(activity));

						// The Handler binds to the calling thread's looper, so the load runs 500
						// ms later on the UI thread. By then this method has returned true and the
						// cookie flush below has already run.
						new Handler().postDelayed(new LoadUrlRunnable(this, loginResultUrl, headerList), 500);

						// CookieManager.flush exists from Lollipop; older releases persist cookies
						// through CookieSyncManager.sync.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							CookieManager.getInstance().flush();
						} else {
							CookieSyncManager.getInstance().sync();
						}

						result = true;
					}
				}
			}
		}
		else if (url.contains("powerapp://modify")) {
			//파워앱 수정
			PrefStore prefStore = new PrefStore(activity);
			
			// Same decrypt-and-override flow as login, but nothing is read from user_id, autologin
			// is not set, cookies are untouched, and the return page loads at once instead of
			// after a delay.
			Uri uri = Uri.parse(url);
			
			String returnUrl = uri.getQueryParameter("returnurl");
			String userName = uri.getQueryParameter("user_name");
			
			String uId = uri.getQueryParameter("u_id");
			String uName = uri.getQueryParameter("u_name");
			
			String prefUserId = null;
			String prefUserName = null;

			try {
				prefUserId = CryptoUtil.decrypt(uId,"YOUR_DECRYPTION_KEY");
				prefUserName = CryptoUtil.decrypt(uName,"YOUR_DECRYPTION_KEY");
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
			} catch (BadPaddingException e) {
				e.printStackTrace();
			}
			
			// A missing name becomes empty, and after decoding it is still written as the stored
			// user name.
			if(userName == null || userName.length() == 0)
				userName = "";
			
			String decodedName = "";
			try {
				decodedName = URLDecoder.decode(userName, "EUC-KR");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			AppUtils.logMessage(LogLevel.ERROR, "decodedUserName : " + decodedName);
			
			//이름을 설정해준다.
			prefStore.put("PREF_USER_NAME", decodedName);
			
			// The stored id is replaced only when it is non-empty and differs from the decrypted
			// one, so this branch never creates an id. Example: stored a, decrypted b gives b;
			// stored empty stays empty.
			String prefUserId2 = prefStore.get("PREF_USER_ID", "");

			//만일 권한과 전송받은 값에 차이가 있으면 보안값으로 타입 대체
			if(prefUserId != null && prefUserId2 != null && prefUserId2.length() != 0 && prefUserId2.equals(prefUserId) == false) {
				prefStore.put("PREF_USER_ID", prefUserId);
			}
			if(prefUserName != null && decodedName.equals(prefUserName) == false){
				prefStore.put("PREF_USER_NAME", prefUserName);
			}
			
			
			// AsyncTask's serial executor runs the two requests in this order.
			if(AppState.getInstance().isVisible()){
				// Unlike the login branch, visibility is not set here, so whether PushAgreeTask
				// runs depends on AppState's current value.
				PushAgreeTask pushAgreeTask = new PushAgreeTask(activity, false);
				pushAgreeTask.execute(prefStore.get("PREF_ALIM_VALUE", "N"));
			}

			AlimSyncTask alimSyncTask = new AlimSyncTask(activity, prefStore.get("PREF_ALIM_VALUE", "N"));
			alimSyncTask.execute();
			
			// returnurl is treated as a path relative to homeUrl, for example homeUrl +
			// m/mypage.html.
			activity.webView.loadUrl(AppConstants.homeUrl + returnUrl);
			
			result = true;
		}
		else if(url.contains("m/product_detail.html")){
			// Every product detail link, query included, opens in a separate popup activity, and
			// the main view does not navigate.
			final Intent webviewActivity = new Intent(activity, PopupWebview.class);
			
			webviewActivity.putExtra("mTitle", "확대보기");
			webviewActivity.putExtra("mUrl", url);
			activity.startActivity(webviewActivity);
			
			result = true;
		}
		else if (url.startsWith("powerapp://powerappUpload")) {
			Uri uri = Uri.parse(url);
			// Each upload link replaces any earlier form. Every field the form defines is copied
			// from the query parameter of the same name, and absent ones are put as null.
			activity.imageUploader = new MultipartForm(activity);
			
			for(int i = 0; i < activity.imageUploader.size(); i++){
				String value = uri.getQueryParameter(activity.imageUploader.fieldNameAt(i));
				activity.imageUploader.put(activity.imageUploader.fieldNameAt(i), value);
			}
			
			activity.pickImageFromGallery();
			
			result = true;
		}
		/**
		 * 새창 가이드 액션 처리 영역.
		 */
		else if(url.startsWith("powerappad://powerappAD")){
			Uri uri = Uri.parse(url);
			// The target is opened by any app that handles ACTION_VIEW for it, outside this
			// WebView.
			String targetUrl = uri.getQueryParameter("load_url");
			
			//여긴 온라인 경로를 참조하거나 일반적인 웹뷰 경로로 처리
			Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(targetUrl));
            activity.startActivity(intent);
            
            result = true;
		}
		else if(url.startsWith("lguthepay")) {
			   try{
		           // Parse and launch failures are only logged. There is no store fallback, and
		           // the URL is still consumed.
		           Intent intent = parseAppIntent(url);
		           activity.startActivity( intent );
		       }catch (URISyntaxException e){
		           e.printStackTrace();
		       }catch( ActivityNotFoundException e )    {
		           e.printStackTrace();
		       }
			
			result = true;
		}
	   else if (url.contains("ispmobile")) {
            //ISP 결제 웹페이지 인 경우
            try {
                // When no app handles the intent, ActivityNotFoundException switches to the store
                // page for the payment app. A URISyntaxException is only logged.
                Intent intent = parseAppIntent(url);
                activity.startActivity(intent);

            } catch (ActivityNotFoundException ex) {
                // ISP가 설치되어있지 않은 경우 구글 마켓으로 연결
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=kvp.jjy.MispAndroid320"));
                activity.startActivity(intent);

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            result = true;

        } 
        else if (url.startsWith("intent://")
                && url.contains("lottecard")) {
            try {
                Intent intent = parseAppIntent(url);
                activity.startActivity(intent);
                
            } catch (ActivityNotFoundException ex) {
                // The package name is cut from just after the last package= up to the first ;end.
                // Example: ...;package=com.example.pay;end gives com.example.pay.
                final String BEGIN = "package=";
                final String END = ";end";

                final int BEGIN_LENGTH = BEGIN
                        .length();
                int beginIndex = url.lastIndexOf(BEGIN)
                        + BEGIN_LENGTH;
                // A URL without ;end sets endIndex to -1, and substring then throws
                // StringIndexOutOfBoundsException from inside this catch block.
                int endIndex = url.indexOf(END);
                String packageName = url.substring(
                        beginIndex, endIndex);

                Intent intent = new Intent(
                        Intent.ACTION_VIEW, Uri
                                .parse("market://details?id="
                                        + packageName));
                activity.startActivity(intent);                 
            } catch (URISyntaxException e) {
                e.printStackTrace();                
            }
            result = true;

        }
        
        else if (url.contains("mpocket.online.ansimclick")) {
            // Same launch-or-store pattern as the ISP branch, with a fixed store listing.
            try {
                Intent intent = parseAppIntent(url);
                activity.startActivity(intent);

            } catch (ActivityNotFoundException ex) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=kr.co.samsungcard.mpocket"));
                activity.startActivity(intent);

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            result = true;
        } 
	    else if (url.startsWith("vguardcheck://") || url.startsWith("vguardstart://") || url.startsWith("vguardend://")) {
           // The vguard schemes have no store fallback; a missing app is only logged.
           try {
               Intent intent = parseAppIntent(url);
               activity.startActivity(intent);
           } catch(ActivityNotFoundException e) {
               e.printStackTrace();
           } catch (URISyntaxException e) {
           	e.printStackTrace();
		}
           result = true;
        }

        else if (url.startsWith("ahnlabv3mobileplus") || url.startsWith("intent://mvaccine")) {
            try {
                Intent intent = parseAppIntent(url);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                if (url.startsWith("intent://mvaccine")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.TouchEn.mVaccine.webs"));
                    activity.startActivity(intent);
                }
                else {
                    e.printStackTrace();
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            result = true;
        } 
        
        else if (url.contains("shinhan-sr-ansimclick") || url.contains("com.shcard.smartpay")) {
        	try{
        		// flushCookies runs before the URL is parsed, so it happens even when parsing or
        		// launching then fails.
        		activity.flushCookies();
                Intent intent = parseAppIntent(url);
                activity.startActivity(intent);

            } catch (ActivityNotFoundException ex) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.shcard.smartpay"));
                activity.startActivity(intent);

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            result = true;
        } 
        
        else if (url.contains("hdcardappcardansimclick://")) {
        	try{
                Intent intent = parseAppIntent(url);
                activity.startActivity(intent);

            } catch (ActivityNotFoundException ex) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.hyundaicard.appcard"));
                activity.startActivity(intent);

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            result = true;
        } 
        else if (url.startsWith("wallet")) {
            try {
                final Intent excuteIntent = parseAppIntent(url);

                activity.startActivity(excuteIntent);
            } catch (ActivityNotFoundException ex) {

                final Intent marketIntent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.sec.android.wallet"));
                activity.startActivity(marketIntent);
                ex.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            result = true;
        } else if (url.startsWith("intent://")) {
        	//WEB Flow등의 하위 결제 앱들 호출 및 설치 유도 핸들러.
            try {
                Intent intent = parseAppIntent(url);
                activity.startActivity(intent);

            } catch (ActivityNotFoundException ex) {
                if(url.contains("com.hanaskcard.paycla")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.hanaskcard.paycla"));
                    activity.startActivity(intent);
                }
                else if(url.contains("com.skp.android.paypin")){
                	Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.skp.android.paypin"));
                    activity.startActivity(intent);
                }
                else if (url.indexOf("intent://citispayapp") > -1) {
                	Intent intent = new Intent(Intent.ACTION_VIEW,
                			Uri.parse("market://details?id=com.citibank.cardapp"));
                	activity.startActivity(intent);
				}
                //그외 패키지는 마켓 설치 페이지로 이동.
                else {
                    try{
                        Intent excuteIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id="+ excuteIntent.getPackage()));

                        activity.startActivity(marketIntent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                ex.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            result = true;
        } else if (url.startsWith("market://details?id=")) {
            try{
                // With no store app installed, the exception is swallowed and the URL is still
                // consumed.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {

            }
            result = true;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
        	// WebViewClient's default returns false, so plain web links load inside this WebView.
        	result = super.shouldOverrideUrlLoading(view, url);
		} else {
			try {
	            Intent intent = parseAppIntent(url);
	            activity.startActivity(intent);

	        } catch (ActivityNotFoundException ex) {

	            if(url.indexOf("paypin://") > -1) {
	                Intent intent = new Intent(
	                        Intent.ACTION_VIEW, Uri
	                                .parse("market://details?id=com.skp.android.paypin"));
	                activity.startActivity(intent);
	            }
	            //그외 패키지는 마켓 설치 페이지로 이동.
                else {
                    try{
                        Intent excuteIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id="+ excuteIntent.getPackage()));

                        activity.startActivity(marketIntent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
	            ex.printStackTrace();        
	        } catch (URISyntaxException e) {
	            e.printStackTrace();
	        }
			result = true;
		}
		
		// result is true for every branch except about:blank, http(s) pass-through, and the login
		// cases that return early without a usable user id.
		return result;
		
	}
}
