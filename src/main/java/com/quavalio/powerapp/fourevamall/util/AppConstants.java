/*
 * Central store of app-wide static values. It holds debug and test switches, remote endpoints and
 * hosts, push and signing parameters, and the shop's code, name and home address. It also holds a
 * shared string cache, a long run of short lowercase string names, an intent action, a few runtime
 * status fields and three arrays of Korean UI labels. Every field is public, static and not final,
 * so any class can reassign them at runtime and every reader sees the change. Because none of them
 * is a compile-time constant, callers read the current value at each use rather than keeping a
 * copy fixed at build time.
 */
package com.quavalio.powerapp.fourevamall.util;

import java.util.HashMap;

public class AppConstants {

    /**
     * Both switches start false; as plain mutable statics they can be flipped at runtime and take
     * effect for the next code that reads them.
     */
    public static boolean debugEnabled = false;

    public static boolean testEnabled = false;

    /**
     * The host in this address is the same as platformHost below, so the two must be kept in step
     * if the endpoint moves.
     */
    public static String appInfoUrl = "http://api.shop-platform.example/appinfo/list.html";

    // PUSH PARAMETERS
    public static String senderId = "YOUR_GCM_SENDER_ID";
    public static String accountId = "shopplatform";

    public static String signingSalt = "YOUR_SIGNING_SALT";

    /**
     * appCode and appName hold the same value but are separate fields, so changing one leaves the
     * other as it was.
     */
    public static String appCode = "sampleshop";
    public static String appName = "sampleshop";

    /**
     * homeHost matches the host part of homeUrl; they are stored separately and nothing here
     * derives one from the other.
     */
    public static String homeUrl = "http://www.sampleshop.example/";
    public static String homeHost = "www.sampleshop.example";



    /**
     * Never assigned in this class, so it stays null until other code creates the map; readers
     * must check for null or run after that setup. HashMap does no locking, so writes from several
     * threads need outside synchronization.
     */
    public static HashMap<String, String> cache;

    /**
     * The string values, not the field names, are what any comparison or lookup sees, so a field
     * can be renamed freely but editing a value changes it for every user at once.
     */
    public static String kakaoJsKey = "kakao_js_key";
    public static String serverKey = "server";
    public static String pushColorKey = "pushcolor";
    public static String platformHost = "www.shop-platform.example";
    public static String introKey = "intro_android";
    public static String menuPathKey = "menu_path";
    public static String useJoinKey = "use_join";
    public static String barcodeFlag = "bacode";
    public static String passwordRuleKey = "password_rule";
    public static String updateDateKey = "update_date";
    public static String categoryPathKey = "category_path";
    public static String shopNameKey = "shopname";
    public static String popupKey = "popup";
    public static String popupImageKey = "popup_image";
    public static String popupLinkKey = "popup_link";
    public static String snsFacebookKey = "sns_facebook";
    public static String snsKakaoKey = "sns_kakao";
    public static String snsNaverKey = "sns_naver";
    public static String bottomDisplayKey = "bottom_display";
    public static String basketPathKey = "basket_path";
    public static String backPathKey = "back_path";
    public static String invitePathKey = "invite_path";
    public static String useReviewBtnKey = "use_review_btn";
    public static String useInvitationKey = "use_invitation";
    public static String useCustomMenuBtnKey = "use_custom_menu_btn";
    public static String useCustomMenu1BtnKey = "use_custom_menu_1_btn";
    public static String useCustomMenu2BtnKey = "use_custom_menu_2_btn";
    public static String useCustomMenu3BtnKey = "use_custom_menu_3_btn";
    public static String custom1PathKey = "custom_menu_1_path";
    public static String custom2PathKey = "custom_menu_2_path";
    public static String custom3PathKey = "custom_menu_3_path";
    public static String useOfflinePushKey = "use_offline_push";
    public static String useSimpleJoinKey = "use_simple_join";
    public static String reviewPathKey = "review_path";
    public static String pushPathKey = "push_path";
    public static String logUrlKey = "log_url";
    public static String pushAgreeKey = "push_agree";
    public static String useBackBtnKey = "use_back_btn";
    public static String useBasketBtnKey = "use_basket_btn";
    public static String useScrapBtnKey = "use_scrap_btn";
    public static String scrapPathKey = "scrap_path";
    public static String refreshPathKey = "refresh_path";
    public static String useRefreshBtnKey = "use_refresh_btn";
    public static String useShareFbKey = "use_share_fb";
    public static String useShareTwKey = "use_share_tw";
    public static String useShareKaKey = "use_share_ka";
    public static String useShareKsKey = "use_share_ks";
    public static String blankString = "";
    public static String useDeliveryBtnKey = "use_delivery_btn";
    public static String useInviteBtnKey = "use_invite_btn";
    public static String usePushBtnKey = "use_push_btn";
    public static String custom1LinkKey = "custom_1_link";
    public static String custom2LinkKey = "custom_2_link";
    public static String custom3LinkKey = "custom_3_link";
    public static String custom1NameKey = "custom_1_name";
    public static String custom2NameKey = "custom_2_name";
    public static String custom3NameKey = "custom_3_name";
    public static String menuColorKey = "menu_color";

    public static String useForwardBtnKey = "use_forward_btn";
    public static String forwardPathKey = "forward_path";
    public static String deliveryPathKey = "delivery_path";

    public static String homePathKey = "home_path";
    public static String mypagePathKey = "mypage_path";

    public static String isInvitationKey = "is_invitation";

    public static String boardUploadHost = "boardupload.shop-platform.example";

    public static String isJoinKey = "is_join";
    public static String authTypeKey = "auth_type";

    public static String useHomeBtnKey = "use_home_btn";
    public static String useCategoryBtnKey = "use_category_btn";
    public static String useMypageBtnKey = "use_mypage_btn";
    public static String useMenuBtnKey = "use_menu_btn";

    /**
     * An intent action name placed under the application's package; a sender and a receiver match
     * only when both use this exact string.
     */
    public static String notiReceivedAction = "com.quavalio.powerapp.fourevamall.noti.RECEIVED";

    /**
     * Runtime status kept as statics: statusCode starts at 0 and isActive at false, and lastId is
     * stored as the text "0", so any comparison on it is a string comparison, not a numeric one.
     */
    public static int statusCode = 0;
    public static boolean isActive = false;
    public static String lastId = "0";

    /**
     * The three label arrays hold two, two and one entries; code that indexes them must stay
     * within those sizes or an ArrayIndexOutOfBoundsException follows.
     */
    public static String[] settingsLabels = {"알림수신", "회원정보수정"};
    public static String[] quickMenuLabels = {"간편리뷰작성", "간편배송조회"};
    public static String[] messageLabels = {"쇼핑몰 알림 메세지 보기"};

    public static String applyDayKey = "apply_day";
    public static String androidVersionKey = "android_version";
    public static String freeShopKey = "free_shop";
    public static String pushBenefitKey = "push_benefit";
    public static String invitationBenefitKey = "invitation_benefit";
    public static String reviewKey = "review";
    public static String endDateKey = "enddate";

}
