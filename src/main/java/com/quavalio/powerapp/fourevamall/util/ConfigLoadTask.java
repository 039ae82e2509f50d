/*
 * Fetches the app's remote settings on a background thread, then on the UI thread checks the
 * service end date and the app version and starts the intro screen. doInBackground posts a form to
 * the home URL. It parses the JSON reply into the static AppConstants.cache map, the
 * TooltipManager slots and the AppState extras. If no reply comes, it asks AppConstants.appInfoUrl
 * for a new domain and saves it. onPreExecute shows a LoadingDialog that applySettings dismisses.
 * The state string is passed in and may be rewritten in the background; it decides whether
 * applySettings acts at all, and outcomes reach the handler as message codes.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.ImageView;

import com.quavalio.powerapp.fourevamall.LoginUrlHandler;
import com.quavalio.powerapp.fourevamall.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoadTask extends AsyncTask<String, Void, Boolean> {
	
	/**
	 * Package-private so FinishOnClickListener can finish this activity from a dialog button.
	 */
	Activity activity;
	
	/**
	 * Compared with AppConstants.lastId in both phases; doInBackground may overwrite it with "403"
	 * or "9999", after which applySettings only clears ready.
	 */
	private String state;
	private ImageView imageView;
	private LoginUrlHandler handler;
	private LoadingDialog progressDialog;
	/**
	 * Set true once settings are loaded, and cleared again when the end-date or version check
	 * stops the app or when state no longer matches.
	 */
	private boolean ready;
	/**
	 * Returned to onPostExecute; it becomes true only through the reply's "result" or a successful
	 * domain lookup.
	 */
	private Boolean loadSucceeded;
	
	public ConfigLoadTask(Activity activity, ImageView imageView, LoginUrlHandler handler, String state) {
		this.activity = activity;
		this.imageView = imageView;
		this.handler = handler;
		this.state = state;
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		// Reset at the start so every path that sets nothing else returns false.
		loadSucceeded = false;
		
		// Only a task whose state equals AppConstants.lastId contacts the server; any other state
		// returns false without a request.
		if (state.equals(AppConstants.lastId)) {
			HttpClient client = new HttpClient();
			String uuid = AppUtils.getDeviceId(activity);
			
			PrefStore pref = new PrefStore(activity);
			String newDomain = pref.getString("PREF_NEW_DOMAIN", null);
			
			// A domain saved by an earlier domain lookup replaces the static home URL, so this and
			// all later requests use it.
			if (newDomain != null) {
				AppConstants.homeUrl = newDomain;
			}

			String url = AppConstants.homeUrl + "/list/API/powerapp_info.html";
			AppUtils.logMessage(LogLevel.ERROR, ">>>> url <<<<<<" + url);
			
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();	
			params.add(new BasicNameValuePair("admin_id", AppConstants.appCode));
			params.add(new BasicNameValuePair("type", "get_setting_data"));		
			params.add(new BasicNameValuePair("uuid", uuid));
			
			PrefStore loginStore = new PrefStore(activity);
			String loginId = loginStore.getString("PREF_USER_ID", "");
			if (loginId == null || loginId.length() == 0) {
				loginId = "";
			}
			
			// The user id is always sent Base64-encoded; with no stored login an empty string is
			// encoded, so the parameter is never left out.
			params.add(new BasicNameValuePair("user_id", Base64.encodeToString(loginId.getBytes(), Base64.DEFAULT)));
			
			// A null reply sends control to the domain lookup branch below instead of parsing.
			String member = client.post(url, 2, params);
			
			AppUtils.logMessage(LogLevel.ERROR, ">>>> member <<<<<<" + member);
			
			if (member != null) {
				try {
					JSONObject root = new JSONObject(member);
				
					// Boolean.valueOf gives true only for "true" in any letter case; any other
					// text counts as a failed load even though the data below is still cached.
					loadSucceeded = Boolean.valueOf(root.getString("result"));
					// A missing or non-object "data" throws here, so nothing below is cached and
					// the catch block runs.
					JSONObject data = root.getJSONObject("data");
					
					if (data != null) {
						// 응답 원문에서 각 경로 키가 나타나는 위치를 기록
						String[] infoPaths = { "\"back_path\"", "\"forward_path\"", "\"delivery_path\"", "\"invite_path\"",
								       "\"review_path\"", "\"push_path\"", "\"menu_path\"", "\"home_path\"", "\"mypage_path\"", "\"basket_path\"",
								       "\"refresh_path\"", "\"custom_menu_1_path\"", "\"custom_menu_2_path\"", "\"custom_menu_3_path\"","\"category_path\"",
								       "\"scrap_path\"" };
						
						// Keys keep their surrounding quotes and map to the character offset of
						// their first appearance in the raw reply; e.g. if the quoted home_path
						// key starts at offset 240, the map stores that key with 240, and keys
						// absent from the text are not added.
						Map extras = new HashMap();
						for (int i = 0; i < infoPaths.length; i++) {
							int index = member.indexOf(infoPaths[i]);
							
							if (index > -1) {
								extras.put(infoPaths[i], index);
							}
						}
						
						AppState.getInstance().setExtras(extras);
						
						// These keys are read with getString, so a missing one throws before
						// AppConstants.cache is replaced and the previous cache stays as it was.
						String useBarcode = data.getString("use_barcode"); // 바코드 리더 유무
						String useSimpleReview = data.getString("use_simple_review"); // 리뷰표시
						String pushColor = data.getString("push_color"); // 푸시
						String introAndroid = data.getString("intro_android"); // 인트로
						String pushBenefit = data.getString("push_benefit"); // 푸시혜택
						String pushReceiveDay = data.getString("push_receive_day"); // 푸시받는날
						String invitationBenefit = data.getString("invitation_benefit"); // 초대혜택
						String usePopup = data.getString("use_popup"); // 팝업 사용/미사용
						String popupImage = data.getString("popup_image"); // 팝업이미지
						String popupLink = data.getString("popup_link"); // 팝업링크
						String isInvitation = data.getString("is_invitation"); // 초대하기버튼
																				// 유무
						String server = data.getString("server"); // 쇼핑몰주소
						String isJoin = data.getString("is_join"); // 회원가입버튼 유무
						String backPath = data.getString("back_path"); // 이전이동 링크 주소
						String forwardPath = data.getString("forward_path"); // 이후이동 링크 주소
						String deliveryPath = data.getString("delivery_path"); // 배송조회 링크
						String invitePath = data.getString("invite_path"); // 초대하기 링크
						String reviewPath = data.getString("review_path"); // 리뷰 링크
						String pushPath = data.getString("push_path"); // 푸시설정
						String menuPath = data.getString("menu_path"); // 메뉴 링크
						String passwordRule = data.getString("password_rule"); // password
																				// 규칙
						String updateDate = data.getString("update_date"); // 업데이트
																			// 날짜
						String homePath = data.getString("home_path"); // 홈페이지
																		// 링크
						String categoryPath = data.getString("category_path"); // 카테고리
																				// 링크
						String mypagePath = data.getString("mypage_path"); // 마이페이지
																			// 링크
						String basketPath = data.getString("basket_path");

						String useBackBtn = data.getString("use_back_btn"); // back버튼
																			// 사용/미사용
						String useForwardBtn = data.getString("use_forward_btn"); // forward버튼
																				// 사용/미사용
						String useHomeBtn = data.getString("use_home_btn"); // home버튼
																			// 사용/미사용
						String useCategoryBtn = data.getString("use_category_btn"); // category버튼
																					// 사용/미사용
						String useMypageBtn = data.getString("use_mypage_btn"); // 마이페이지버튼
																				// 사용/미사용
						String useBasketBtn = data.getString("use_basket_btn");
						String useDeliveryBtn = data.getString("use_delivery_btn");
						String useInviteBtn = data.getString("use_invite_btn");
						String useReviewBtn = data.getString("use_review_btn");
						String usePushBtn = data.getString("use_push_btn");
						String useMenuBtn = data.getString("use_menu_btn"); // 메뉴버튼
																			// 사용/미사용
						String endDate = data.getString("enddate");
						String authType = data.getString("auth_type");
						String menuColor = data.getString("menu_color");
						String shopName = data.getString("shopname");

						// From here on, optional keys are read only when present and non-null;
						// otherwise each keeps the default set just above it.
						String useScrapBtn = null;
						if (!data.isNull(AppConstants.useScrapBtnKey)) {
							useScrapBtn = data.getString("use_scrap_btn");
						} 
						
						String scrapPath = null;
						if (!data.isNull(AppConstants.scrapPathKey)) {
							scrapPath = data.getString("scrap_path");
						}
						
						String refreshPath = "";
						if (!data.isNull(AppConstants.refreshPathKey)) {
							refreshPath = data.getString(AppConstants.refreshPathKey);
						}
						
						String useRefreshBtn = "";
						if (!data.isNull(AppConstants.useRefreshBtnKey)) {
							useRefreshBtn = data.getString(AppConstants.useRefreshBtnKey);
						}
						
						String androidVersion = "1.0.0";
						if (!data.isNull("android_version")) {
							androidVersion = data.getString("android_version");
						}
						
						String freeShop = "false";
						if (!data.isNull("free_shop")) {
							freeShop = data.getString("free_shop");
						}

						// Unlike the other flags this one is read as a boolean; it is later cached
						// as the text "true" or "false".
						boolean useJoin = true;
						if (!data.isNull(AppConstants.useJoinKey)) {
							useJoin = data.getBoolean(AppConstants.useJoinKey);
						}
						
						String useInvitation = "";
						if (!data.isNull("use_invitation")) {
							useInvitation = data.getString("use_invitation");
						}
						
						String useSimpleJoin = "YES";
						if (!data.isNull(AppConstants.useSimpleJoinKey)) {
							useSimpleJoin = data.getString(AppConstants.useSimpleJoinKey);
						}
						
						String pushAgree = "Y";
						if (!data.isNull(AppConstants.pushAgreeKey)) {
							pushAgree = data.getString(AppConstants.pushAgreeKey);
						}
						
						String useOfflinePush = "false";
						if (!data.isNull(AppConstants.useOfflinePushKey)) {
							useOfflinePush = data.getString(AppConstants.useOfflinePushKey);
						}
						
						String useCustomMenu1 = "false";
						if (!data.isNull(AppConstants.useCustomMenu1BtnKey)) {
							useCustomMenu1 = data.getString(AppConstants.useCustomMenu1BtnKey);
						}
						
						String useCustomMenu2 = "false";
						if (!data.isNull(AppConstants.useCustomMenu2BtnKey)) {
							useCustomMenu2 = data.getString(AppConstants.useCustomMenu2BtnKey);
						}
						
						String useCustomMenu3 = "false";
						if (!data.isNull(AppConstants.useCustomMenu3BtnKey)) {
							useCustomMenu3 = data.getString(AppConstants.useCustomMenu3BtnKey);
						}
						
						JSONObject useCustomMenuBtn = null;
						if (!data.isNull(AppConstants.useCustomMenuBtnKey)) {
							useCustomMenuBtn = data.getJSONObject(AppConstants.useCustomMenuBtnKey);
						}
						
						String bottomDisplay = "Y";
						if (!data.isNull(AppConstants.bottomDisplayKey)) {
							bottomDisplay = data.getString(AppConstants.bottomDisplayKey);
						}
						
						// If the bottom display value differs from the saved one (default "Y"),
						// PREF_TOOLTIP is cleared before the new value is saved.
						if (!loginStore.getString("PREF_BOTTOM_DISPLAY", "Y").equals(bottomDisplay)) {
							loginStore.put("PREF_TOOLTIP", false);
						}
						
						loginStore.put("PREF_BOTTOM_DISPLAY", bottomDisplay);
						
						TooltipManager manager = TooltipManager.getInstance();
						
						TooltipData tooltip = manager.createTooltip();
						
						// Slots 0 to 2 of the shared TooltipManager are written only when the
						// matching flag is exactly "true"; a slot whose flag is off keeps what an
						// earlier load stored.
						if (useCustomMenuBtn != null) {
							// 세 메뉴가 같은 변수를 쓰므로 메뉴마다 먼저 비워, 앞 메뉴에서 읽은 값이 남지 않게 한다
							String imageUrl = null;
							String linkUrl = null;
							String message = null;
							if (useCustomMenu1.equals("true")) {
								if (!useCustomMenuBtn.isNull(AppConstants.custom1NameKey)) {
									imageUrl = useCustomMenuBtn.getString(AppConstants.custom1NameKey);
								}
								if (!useCustomMenuBtn.isNull(AppConstants.custom1LinkKey)) {
									linkUrl = useCustomMenuBtn.getString(AppConstants.custom1LinkKey);
								}
								if (!data.isNull(AppConstants.custom1PathKey)) {
									message = data.getString(AppConstants.custom1PathKey);
								}
								
								// With no image URL the slot still receives a TooltipData, but its
								// fields stay null.
								if (imageUrl != null && imageUrl.length() > 0) {
									tooltip.imageUrl = imageUrl;
									tooltip.linkUrl = linkUrl;
									tooltip.message = message;
								}
								
								manager.setTooltip(0, tooltip);
							}
							
							// A fresh object for each slot keeps slots 0, 1 and 2 from sharing one
							// instance.
							tooltip = manager.createTooltip();
							if (useCustomMenu2.equals("true")) {
								imageUrl = linkUrl = message = null;
								if (!useCustomMenuBtn.isNull(AppConstants.custom2NameKey)) {
									imageUrl = useCustomMenuBtn.getString(AppConstants.custom2NameKey);
								}
								if (!useCustomMenuBtn.isNull(AppConstants.custom2LinkKey)) {
									linkUrl = useCustomMenuBtn.getString(AppConstants.custom2LinkKey);
								}
								if (!data.isNull(AppConstants.custom2PathKey)) {
									message = data.getString(AppConstants.custom2PathKey);
								}
								
								if (imageUrl != null && imageUrl.length() > 0) {
									tooltip.imageUrl = imageUrl;
									tooltip.linkUrl = linkUrl;
									tooltip.message = message;
								}
								
								manager.setTooltip(1, tooltip);
							}
							
							tooltip = manager.createTooltip();
							if (useCustomMenu3.equals("true")) {
								imageUrl = linkUrl = message = null;
								if (!useCustomMenuBtn.isNull(AppConstants.custom3NameKey)) {
									imageUrl = useCustomMenuBtn.getString(AppConstants.custom3NameKey);
								}
								if (!useCustomMenuBtn.isNull(AppConstants.custom3LinkKey)) {
									linkUrl = useCustomMenuBtn.getString(AppConstants.custom3LinkKey);
								}
								if (!data.isNull(AppConstants.custom3PathKey)) {
									message = data.getString(AppConstants.custom3PathKey);
								}
								
								if (imageUrl != null && imageUrl.length() > 0) {
									tooltip.imageUrl = imageUrl;
									tooltip.linkUrl = linkUrl;
									tooltip.message = message;
								}
								
								manager.setTooltip(2, tooltip);
							}
						}
						
						String snsFacebook = "N";
						if (!data.isNull(AppConstants.snsFacebookKey)) {
							snsFacebook = data.getString(AppConstants.snsFacebookKey);
						}
						
						String snsNaver = "N";
						if (!data.isNull(AppConstants.snsNaverKey)) {
							snsNaver = data.getString(AppConstants.snsNaverKey);
						}
						
						String snsKakao = "N";
						if (!data.isNull(AppConstants.snsKakaoKey)) {
							snsKakao = data.getString(AppConstants.snsKakaoKey);
						}
						
						String kakaoJs = "";
						if (!data.isNull(AppConstants.kakaoJsKey)) {
							kakaoJs = data.getString(AppConstants.kakaoJsKey);
						}

						String useShareFb = "false";
						if (!data.isNull(AppConstants.useShareFbKey)) {
							useShareFb = data.getString(AppConstants.useShareFbKey);
						}
						
						String useShareTw = "false";
						if (!data.isNull(AppConstants.useShareTwKey)) {
							useShareTw = data.getString(AppConstants.useShareTwKey);
						}
						
						String useShareKa = "false";
						if (!data.isNull(AppConstants.useShareKaKey)) {
							useShareKa = data.getString(AppConstants.useShareKaKey);
						}

						String useShareKs = "false";
						if (!data.isNull(AppConstants.useShareKsKey)) {
							useShareKs = data.getString(AppConstants.useShareKsKey);
						}
						
						// 서버 값이 없으면 지정된 상점에만 기본 로그 URL 사용
						String logUrl = null;
						if (!data.isNull(AppConstants.logUrlKey)) {
							logUrl = data.getString(AppConstants.logUrlKey);
						} else {
							// Only this fixed list of app codes gets the fallback; any other app
							// code without a server value caches null.
							if (AppConstants.appCode.equals("tenant01") ||
								AppConstants.appCode.equals("tenant02") ||
								AppConstants.appCode.equals("tenant03") ||
								AppConstants.appCode.equals("tenant04") ||
								AppConstants.appCode.equals("tenant05") ||
								AppConstants.appCode.equals("tenant06") ||
								AppConstants.appCode.equals("tenant07") ||
								AppConstants.appCode.equals("tenant08") ||
								AppConstants.appCode.equals("tenant09") ||
								AppConstants.appCode.equals("tenant10") ||
								AppConstants.appCode.equals("tenant11")
							) {
								logUrl = "logapp1";
							}
						}
						
						// Each successful parse replaces the whole map, and optional keys that the
						// reply lacks are stored with their defaults or null.
						AppConstants.cache = new HashMap<String, String>();
						AppConstants.cache.put(AppConstants.barcodeFlag, useBarcode);
						AppConstants.cache.put(AppConstants.reviewKey, useSimpleReview);
						AppConstants.cache.put(AppConstants.pushColorKey, pushColor);
						AppConstants.cache.put(AppConstants.applyDayKey, pushReceiveDay);
						AppConstants.cache.put(AppConstants.popupKey, usePopup);
						AppConstants.cache.put(AppConstants.popupImageKey, popupImage);
						AppConstants.cache.put(AppConstants.popupLinkKey, popupLink);

						AppConstants.cache.put(AppConstants.introKey, introAndroid);
						AppConstants.cache.put(AppConstants.pushBenefitKey, pushBenefit);
						AppConstants.cache.put(AppConstants.invitationBenefitKey, invitationBenefit);
						AppConstants.cache.put(AppConstants.isInvitationKey, isInvitation);
						AppConstants.cache.put(AppConstants.serverKey, server);
						AppConstants.cache.put(AppConstants.isJoinKey, isJoin);
						AppConstants.cache.put(AppConstants.backPathKey, backPath);
						AppConstants.cache.put(AppConstants.forwardPathKey, forwardPath);
						AppConstants.cache.put(AppConstants.deliveryPathKey, deliveryPath);
						AppConstants.cache.put(AppConstants.invitePathKey, invitePath);
						AppConstants.cache.put(AppConstants.reviewPathKey, reviewPath);
						AppConstants.cache.put(AppConstants.pushPathKey, pushPath);
						AppConstants.cache.put(AppConstants.menuPathKey, menuPath);
						AppConstants.cache.put(AppConstants.passwordRuleKey, passwordRule);
						AppConstants.cache.put(AppConstants.updateDateKey, updateDate);
						AppConstants.cache.put(AppConstants.homePathKey, homePath);
						AppConstants.cache.put(AppConstants.categoryPathKey, categoryPath);
						AppConstants.cache.put(AppConstants.mypagePathKey, mypagePath);
						AppConstants.cache.put(AppConstants.basketPathKey, basketPath);
						AppConstants.cache.put(AppConstants.useBackBtnKey, useBackBtn);
						AppConstants.cache.put(AppConstants.useForwardBtnKey, useForwardBtn);
						AppConstants.cache.put(AppConstants.useHomeBtnKey, useHomeBtn);
						AppConstants.cache.put(AppConstants.useCategoryBtnKey, useCategoryBtn);
						AppConstants.cache.put(AppConstants.useMypageBtnKey, useMypageBtn);
						AppConstants.cache.put(AppConstants.useBasketBtnKey, useBasketBtn);
						AppConstants.cache.put(AppConstants.useDeliveryBtnKey, useDeliveryBtn);
						AppConstants.cache.put(AppConstants.useInviteBtnKey, useInviteBtn);
						AppConstants.cache.put(AppConstants.useReviewBtnKey, useReviewBtn);
						AppConstants.cache.put(AppConstants.usePushBtnKey, usePushBtn);
						AppConstants.cache.put(AppConstants.useMenuBtnKey, useMenuBtn);
						AppConstants.cache.put(AppConstants.endDateKey, endDate);
						AppConstants.cache.put(AppConstants.authTypeKey, authType);
						AppConstants.cache.put(AppConstants.menuColorKey, menuColor);
						AppConstants.cache.put(AppConstants.shopNameKey, shopName);
						AppConstants.cache.put(AppConstants.androidVersionKey, androidVersion);
						AppConstants.cache.put(AppConstants.freeShopKey, freeShop);
						AppConstants.cache.put(AppConstants.useJoinKey, String.valueOf(useJoin));
						AppConstants.cache.put(AppConstants.useInvitationKey, useInvitation);
						AppConstants.cache.put(AppConstants.pushAgreeKey, pushAgree);
						AppConstants.cache.put(AppConstants.useSimpleJoinKey, useSimpleJoin);
						AppConstants.cache.put(AppConstants.useOfflinePushKey, useOfflinePush);
						AppConstants.cache.put(AppConstants.refreshPathKey, refreshPath);
						AppConstants.cache.put(AppConstants.useRefreshBtnKey, useRefreshBtn);

						AppConstants.cache.put(AppConstants.snsFacebookKey, snsFacebook);
						AppConstants.cache.put(AppConstants.snsNaverKey, snsNaver);
						AppConstants.cache.put(AppConstants.snsKakaoKey, snsKakao);
						AppConstants.cache.put(AppConstants.bottomDisplayKey, bottomDisplay);
						AppConstants.cache.put(AppConstants.useScrapBtnKey, useScrapBtn);
						AppConstants.cache.put(AppConstants.scrapPathKey, scrapPath);
						AppConstants.cache.put(AppConstants.kakaoJsKey, kakaoJs);
						AppConstants.cache.put(AppConstants.useShareFbKey, useShareFb);
						AppConstants.cache.put(AppConstants.useShareTwKey, useShareTw);
						AppConstants.cache.put(AppConstants.useShareKaKey, useShareKa);
						AppConstants.cache.put(AppConstants.useShareKsKey, useShareKs);
						AppConstants.cache.put(AppConstants.logUrlKey, logUrl);
					}

				} catch (JSONException e) {
					// A parse error is only logged; loadSucceeded keeps any value set before the
					// failure.
					e.printStackTrace();
				}
			
			} else { // 403일 경우 메인 도메인에 다시 도메인을 가져와서 설정
				// A task already in state "403" does not look the domain up again; it ends with
				// "9999" and false.
				if (state.equals("403")) {
					state = "9999";
					loadSucceeded = false;
				} else {
					// Otherwise the domain lookup runs once: on success the state becomes "403"
					// and the result is true, and on failure the state becomes "9999".
					HttpClient client2 = new HttpClient();
					
					List<BasicNameValuePair> params2 = new ArrayList<BasicNameValuePair>();
					params2.add(new BasicNameValuePair("id", AppConstants.appCode));
					String domain = client2.request(AppConstants.appInfoUrl, 2, params2);
					
					if (domain != null) {
						loadSucceeded = true;
						state = "403";
						// The reply is taken as a bare host name: the http scheme is put in front
						// and a trailing slash is added if missing.
						AppConstants.homeUrl = "http://" + domain;
						
						if (!AppConstants.homeUrl.endsWith("/")) {
							AppConstants.homeUrl += "/";
						}
						
						// Saved so that the next task picks this domain up at the top of
						// doInBackground.
						pref.put("PREF_NEW_DOMAIN", AppConstants.homeUrl);							
					} else {
						state = "9999";
						loadSucceeded = false;
					}
				}
			}
			
			
		} else {
			loadSucceeded = false;
		}
		
		return loadSucceeded;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the UI thread, so applySettings may show dialogs and load into the image view.
		applySettings(result);
	}
	
	@Override
    protected void onPreExecute() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
        // Shown as not cancelable; only applySettings dismisses it.
        progressDialog = LoadingDialog.createAndShow(activity, "", "", true, false, null);
	}
	
	protected void applySettings(Boolean result) {
		if (progressDialog != null) {
        	progressDialog.dismiss();
        }
		
		// If a domain lookup rewrote state in the background, this check fails and the method only
		// clears ready.
		if (state.equals(AppConstants.lastId)) {
			// Needs both a filled cache and a true result.
			if (AppConstants.cache != null && result) {
				ready = true;
				
				// Builds today's date as eight digits with zero padding; Calendar months start at
				// 0, so month index 2 and day 5 become "03" and "05".
				Calendar today = Calendar.getInstance();
				int year = today.get(Calendar.YEAR);
				int month = today.get(Calendar.MONTH);
				int day = today.get(Calendar.DAY_OF_MONTH);
				
				String monthStr;
				if (month + 1 < 10) {
					monthStr = "0" + String.valueOf(month + 1);
				} else {
					monthStr = String.valueOf(month + 1);
				}
				
				String dayStr;
				if (day < 10) {
					dayStr = "0" + String.valueOf(day);
				} else {
					dayStr = String.valueOf(day);
				}

				// Dashes are removed from the cached end date so both arguments have the same
				// digit-only form.
				long diff = AppUtils.daysBetween(String.valueOf(year) + monthStr + dayStr, AppConstants.cache.get(AppConstants.endDateKey).replace("-", ""));

				// A negative difference stops the app: the dialog cannot be cancelled, and its OK
				// button finishes the activity.
				if (diff < 0) {
					ready = false;
					new AlertDialog.Builder(activity).setMessage("\uc5b4\ud50c \uc11c\ube44\uc2a4 \uc774\uc6a9\uc5d0 \uc81c\ud55c\uc774 \uc788\uc2b5\ub2c8\ub2e4.\n\uc1fc\ud551\ubab0 \uace0\uac1d\uc13c\ud130\ub85c \ubb38\uc758 \uc8fc\uc138\uc694.")
							.setPositiveButton(android.R.string.ok, new FinishOnClickListener(this)).setCancelable(false).create().show();
				} else {
					String localVersion;
					try {
						localVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
						String cloudVersion = AppConstants.cache.get(AppConstants.androidVersionKey);
						
						// 점으로 나눈 자리를 앞에서부터 수로 비교한다 (1.10.0 < 2.0.0)
						String[] localParts = localVersion.split("\\.");
						String[] cloudParts = cloudVersion.split("\\.");
						int local = 0;
						int cloud = 0;
						// The loop stops at the first part that differs and treats missing parts
						// as 0; e.g. local "1.2" against cloud "1.2.1" compares 0 with 1 at i = 2,
						// so local < cloud and the update dialog appears. Every part must be a
						// plain integer because Integer.parseInt reads it.
						for (int i = 0; local == cloud && i < Math.max(localParts.length, cloudParts.length); i++) {
							local = i < localParts.length ? Integer.parseInt(localParts[i]) : 0;
							cloud = i < cloudParts.length ? Integer.parseInt(cloudParts[i]) : 0;
						}
						
						// An older installed version blocks the app with a dialog that cannot be
						// cancelled; its button goes to UpdateClickListener.
						if (local < cloud) {
							ready = false;
							new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.version_txt))
									.setPositiveButton(android.R.string.ok, new UpdateClickListener(this)).setCancelable(false).create().show();
						} else {
							// Message 1000 is sent once both checks pass, before the intro image
							// is handled.
							handler.sendEmptyMessage(1000);
							
							PrefStore pref = new PrefStore(activity);
							String prefImgUpdateDate = pref.getString("PREF_IMGUPLOADDATE_VALUE", "");
							// 저장된 업데이트 날짜와 같으면 캐시된 인트로 이미지를 쓰고, 다르면 캐시를 지우고 다시 받는다
							if (prefImgUpdateDate.equals((AppConstants.cache.get(AppConstants.updateDateKey)))) {
								// With an unchanged date the image loader may serve the intro
								// image from its caches, and message 0 is sent right away.
								ImageLoader.getInstance().displayImage(AppConstants.cache.get(AppConstants.introKey), imageView,
										AppUtils.defaultImageOptions());

								// 자동로그인
								String mAutoLogin = pref.getString("PREF_AUTOLOGIN_VALUE", "");
								AppUtils.logMessage(LogLevel.ERROR, "mAutoLogin :" + mAutoLogin);
								
								handler.sendEmptyMessage(0);
							} else {
								// Removing the URL from the memory and disk caches makes
								// displayImage fetch the image again, even though its URL has not
								// changed.
								MemoryCacheUtils.removeFromCache(AppConstants.cache.get(AppConstants.introKey), ImageLoader.getInstance().getMemoryCache());
								DiskCacheUtils.removeFromCache(AppConstants.cache.get(AppConstants.introKey), ImageLoader.getInstance().getDiskCache());
								ImageLoader.getInstance().displayImage(AppConstants.cache.get(AppConstants.introKey), imageView, AppUtils.defaultImageOptions());

								// Storing the new date makes the next launch take the cached path;
								// message 0 is not sent here, and ImageDownloadTask receives the
								// handler instead.
								pref.put("PREF_IMGUPLOADDATE_VALUE", AppConstants.cache.get(AppConstants.updateDateKey));
								new ImageDownloadTask(activity, handler).execute();
							}
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			} else {
				// If the load failed and AppConstants.statusCode is 403, a new task in state
				// AppConstants.lastId retries the whole load, because a task instance can run only
				// once.
				if( AppConstants.statusCode == 403 ) {
					new ConfigLoadTask(activity, imageView, handler, AppConstants.lastId).execute();
				}
			}
		} else {
			ready = false;
		}
	}
}
