/*
 * Runs the shop's mobile site in a full-screen WebView and surrounds it with native controls: a
 * configurable bottom menu bar, a right-hand drawer of notification, barcode and account settings,
 * and handling for push-notification and custom-scheme intents. onCreate applies the WebView
 * settings, user agent and clients, then blocks until ConfigLoadTask has run. buildBottomMenu and
 * updateLoginUi read AppConstants.cache and the PrefStore preferences to decide which buttons
 * appear. Every menu cell and drawer button sends its click to onClick, keyed by view id, and most
 * clicks end in a URL load or a message to SessionEventHandler. Picker results come back through
 * onActivityResult, which either hands URIs to WebView callbacks or uploads a re-encoded image.
 */
package com.quavalio.powerapp.fourevamall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.analytics.tracker.AnalyticsTracker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.quavalio.powerapp.fourevamall.database.PushMessage;
import com.quavalio.powerapp.fourevamall.util.AlimSyncTask;
import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.ChromeWebView;
import com.quavalio.powerapp.fourevamall.util.ConfigLoadTask;
import com.quavalio.powerapp.fourevamall.util.CryptoUtil;
import com.quavalio.powerapp.fourevamall.util.LoadingDialog;
import com.quavalio.powerapp.fourevamall.util.LogLevel;
import com.quavalio.powerapp.fourevamall.util.MenuType;
import com.quavalio.powerapp.fourevamall.util.MultipartForm;
import com.quavalio.powerapp.fourevamall.util.PopupDialog;
import com.quavalio.powerapp.fourevamall.util.PrefStore;
import com.quavalio.powerapp.fourevamall.util.PushAgreeTask;
import com.quavalio.powerapp.fourevamall.util.PushDialog;
import com.quavalio.powerapp.fourevamall.util.SecureRequestTask;
import com.quavalio.powerapp.fourevamall.util.TooltipData;
import com.quavalio.powerapp.fourevamall.util.TooltipDialog;
import com.quavalio.powerapp.fourevamall.util.TooltipManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The activity listens to its own widgets. Menu cells built in buildBottomMenu take drawable
 * resource ids as their view ids, so the single onClick switch mixes R.drawable and R.id
 * constants. The two time-field EditTexts send their touches to onTouch.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity implements OnClickListener, OnTouchListener {
	
	/**
	 * Request code for a file chooser that returns one URI. onActivityResult passes that URI, or
	 * null on cancel, to uriCallback.
	 */
	static final int FILECHOOSER_RESULTCODE = 10001;
    /**
     * Request code for the image pick started in pickImageFromGallery. onActivityResult decodes,
     * rotates, re-encodes and uploads the chosen image.
     */
    private static final int CAMERA_CHOOSER_RESULTCODE = 10002;
    
    /**
     * When a result with this code carries isNotiSettingY = true, the notification menu reopens
     * after delayMillis.
     */
    static final int PUSH_HISTORY_RESULTCODE = 1000;
    /**
     * Request code for a file chooser that returns an array of URIs. Its result always goes to
     * filePathsCallback as a Uri[] or null.
     */
    static final int ANDROID_5_REQUEST = 10004;

    /**
     * The main page. Its current URL drives isNotLoginPage, the keyword appending in onNewIntent,
     * the footer text in onResume and the share action.
     */
    WebView webView;
    /**
     * Extra query text taken from the launching or new intent. It is appended with "?" or "&" to
     * whatever URL onNewIntent loads.
     */
    String keyword;
    /**
     * Comes from the direct_link extra. In onNewIntent, "Y" starts push-message handling, a value
     * starting with "/m/" is loaded under homeUrl, and any other value only adds the keyword to
     * the current page.
     */
    String directLink;
    String secureKey;
    String mKey;
    String extraData;

    /**
     * These two flags are checked before the drawer and the main page when the back key is
     * pressed, so the innermost open popup is handled first.
     */
    boolean firstPopupOpen;
    boolean secondPopupOpen;
    
    ChromeWebView firstPopup;
    ChromeWebView secondPopup;
    
    ProgressBar progressBar;
    ImageView splashImage;
    LinearLayout bottomLayout;
    DrawerLayout drawerLayout;
    private LinearLayout closeLayout;
    
    TooltipDialog menuDialog;
    PopupDialog eventDialog;
    
    private LinearLayout alimButton;
    LinearLayout alimMannerButton;
    private LinearLayout updateButton;
    private LinearLayout inviteButton;
    private LinearLayout reviewButton;
    private LinearLayout deliveryButton;
    private LinearLayout pushButton;
    private LinearLayout barcodeButton;
    private ImageView barcodeImage;
    private TextView barcodeText;
    ImageView alimIcon;
    private ImageView managerIcon,locationIcon;
    private TextView openSourceText;
    private LinearLayout barcodeLine,eventButton,joinButton,locationSettingButton;
    LinearLayout notiConfigLayout, managerSettingButton;
    private TextView joinText;
    EditText start_edit, end_edit;
    private Bitmap barcodeBitmap;
    
    /**
     * Built anew on every showMenuDialog call. It dismisses the tooltip menu dialog when clicked.
     */
    private OnClickListener menuClickListener;
    /**
     * Holds the names of the visible bottom-menu items in display order. buildBottomMenu appends
     * to it without clearing it first.
     */
    private ArrayList<String> menuItems = new ArrayList<String>();
    
    /**
     * Callbacks handed over by a WebView file chooser. Each is used once: onActivityResult
     * delivers a value and then sets it to null.
     */
    ValueCallback<Uri> uriCallback;
    ValueCallback<Uri[]> filePathsCallback;
    
    String pendingValue = "";
    String pendingText;
    
    boolean enabledFlag = true;
    
    /**
     * Upload form fields. They are copied into imageUploader only when an image pick finishes
     * while pickState is GALLY.
     */
    String host = null;
    String fileName = null;
    String mode = null;
    String authCode = null;
    String userNo = null;
    String orderNo = null;
    
    /**
     * Fallback for isNotLoginPage when webView.getUrl() returns null.
     */
    String lastUrl = null;
    
    AppState sessionManager;

    /**
     * Timestamp of the last back press that showed the exit toast. A second press within
     * exitDelayMillis (2000 ms) finishes the activity.
     */
    private long lastBackPressTime = 0;
    private final long exitDelayMillis = 2000;

    final Handler handler = new Handler();
    /**
     * Delay in milliseconds before AlimMenuOpener runs after the push-history screen returns.
     */
    private final int delayMillis = 500;
    
    /**
     * Tracks the image-upload flow. pickImageFromGallery moves INIT to GALLY, building the upload
     * form moves GALLY to SETTING, and a GALLY state still left at the end of onActivityResult
     * becomes null.
     */
    ActivityState pickState;
    
    private ConfigChangeListener configListener;
    
    /**
     * Created once, on the first upload made in the GALLY state. Later uploads reuse it with the
     * fields it already holds.
     */
    MultipartForm imageUploader;
    
    /**
     * Adds a horizontal progress bar across the top of the given layout. Its height of 5 is in raw
     * pixels, not dp, and its maximum of 100 means the progress value reads as a percentage.
     */
    void addProgressBar(FrameLayout layout) {

        // progress bar initialize
        AppUtils.logMessage(LogLevel.ERROR, "progressBarHeight : " + 5);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);

        // layout size
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
        params.gravity = Gravity.TOP;

        // set progress bar style
        Resources resources = getResources();
        progressBar.setProgressDrawable(resources.getDrawable(R.xml.custom_progressbar));

        // add progress bar
        progressBar.setLayoutParams(params);
        progressBar.setMax(100);
        layout.addView(progressBar);
    }
    
    /**
     * Lets configListener refresh its views after a configuration change. Nothing happens when no
     * listener is set.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (configListener != null) {
            configListener.refresh();
        }
    }

    /**
     * The order of steps matters. The layout must be inflated before any findViewById, and the
     * WebView settings and user agent must be in place before ConfigLoadTask loads the first page.
     * The task receives the splash image and a LoginUrlHandler, and execute().get() blocks the UI
     * thread until it finishes. An interrupted or failed load shows the setting_fail dialog, which
     * cannot be cancelled and runs ResetDomainListener when dismissed.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // refreshNotiSettings and updateLoginUi return without doing anything while this flag is
        // false.
        ready = false;
        AppUtils.logMessage(LogLevel.ERROR, "++onCreate++");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_main);
        
        PrefStore pref = new PrefStore(this);
        // AppState.isVisible serves throughout the class as the logged-in flag. Only an auto-login
        // value of exactly "Y" sets it; an empty or missing value clears it.
        String autoLogin = pref.getString("PREF_AUTOLOGIN_VALUE", "");
        
        sessionManager = AppState.getInstance();
        
        final SessionEventHandler sessionHandler = new SessionEventHandler(this);
        
        // The session handler is registered with AppState here. Other methods create their own
        // SessionEventHandler instances and send message 1 to them.
        sessionManager.setChromeClient(sessionHandler);
        
        if (autoLogin.equals("Y")) {
        	AppState.getInstance().setVisible(true);
        } else {
        	AppState.getInstance().setVisible(false);
        }

        webView = (WebView) this.findViewById(R.id.web_view);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        
        FrameLayout container = (FrameLayout) findViewById(R.id.fl_activity_main_container);

        // The splash image is added last to the FrameLayout container, so it is drawn above the
        // WebView. ConfigLoadTask receives it for handling the splash.
        splashImage = new ImageView(this);
        splashImage.setScaleType(ScaleType.CENTER_CROP);
        splashImage.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        splashImage.setLayoutParams(params);
        container.addView(splashImage);

        Intent intent = getIntent();
        secureKey = intent.getStringExtra("msecurekey");
        mKey = intent.getStringExtra("mkey");
        directLink = intent.getStringExtra("direct_link");
        keyword = intent.getStringExtra("keywordParam");
        // notiClick is the noticlick extra from the launching intent. onNewIntent reads its own
        // copy from the new intent instead.
        notiClick = intent.getStringExtra("noticlick");
        
        AppUtils.logMessage(LogLevel.INFO, "mNotiTime :" + notiClick);
        
        String pushValue = intent.getStringExtra("alimValue");

        // A non-empty alimValue extra is only a trigger. What gets stored in PREF_ALIM_VALUE is
        // the push-agreement value from the config cache, not the extra itself.
        if (pushValue != null && pushValue.length() > 0) {
            pref.putString("PREF_ALIM_VALUE", (String) AppConstants.cache.get(AppConstants.pushAgreeKey));
        }

        AppUtils.initImageLoader(this.getApplicationContext());
        
        // This intro image URL is built only for the log line below.
        String url = AppConstants.homeUrl + "shopimages/" + AppConstants.appCode + "/powerapp_intro_android.png";
        AppUtils.logMessageWithTag(LogLevel.ERROR, "ImageLoader", url);
        
        boolean isRooted = intent.getBooleanExtra("isRooted", false);

        // A device flagged as rooted gets a warning that shopping may be limited. The dialog
        // cannot be cancelled, so the user must press OK, which runs MainDismissListener.
        if (isRooted) {
            new AlertDialog.Builder(this).setMessage("루팅된 단말기이므로 \n쇼핑에 제한이 있을 수 있습니다.")
                    .setPositiveButton(android.R.string.ok, new MainDismissListener(this))
                    .setCancelable(false).create().show();
        }
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        setWebViewSetting();
        
        setUserAgent();
        
        LoginUrlHandler handler = new LoginUrlHandler(this);
        
        boolean isSuccess = false;
        
        ConfigLoadTask task = new ConfigLoadTask(this, splashImage, handler, AppConstants.lastId);
        try {
        	// get() makes the asynchronous task synchronous. onCreate does not continue until the
        	// configuration load has returned true or false.
        	isSuccess = task.execute().get();
        } catch (InterruptedException e) {
        	isSuccess = false;
            e.printStackTrace();
        } catch (ExecutionException e) {
        	isSuccess = false;
            e.printStackTrace();
        }
        
        AppUtils.logMessage(LogLevel.ERROR, "isSuccess : " + isSuccess);

        if (isSuccess == false) {
            new AlertDialog.Builder(this).setMessage(R.string.setting_fail)
                    .setPositiveButton(android.R.string.ok, new ResetDomainListener(this))
                    .setCancelable(false).create().show();
        }
        
        AppUtils.logMessage(LogLevel.ERROR, "--onCreate--");
    }

    /**
     * Configures the main WebView for the mobile site: wide viewport with overview mode,
     * JavaScript, DOM storage, database, cache, file access, built-in zoom and multiple windows,
     * so pages can open popups through the chrome client.
     */
    private void setWebViewSetting() {
        AppUtils.logMessage(LogLevel.ERROR, "++setWebViewSetting++");

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportMultipleWindows(true);

        // Fixing text zoom at 100 percent keeps page text from following the system font scale on
        // devices whose SDK is above 14.
        if (android.os.Build.VERSION.SDK_INT > 14) {
            webView.getSettings().setTextZoom(100);
        }
        
        // On API 21 and above, third-party cookies and mixed HTTP/HTTPS content are not allowed by
        // default. Both are enabled here for this WebView.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);     
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Built-in zoom is enabled above, but the on-screen zoom buttons are hidden. SDK 11 and
        // later use ZoomControlsDisabler; older versions reach the private
        // getZoomButtonsController method through reflection and hide its container.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            new ZoomControlsDisabler(this).run();
        } else {
            Method getZoomButtonsController = null;
            ZoomButtonsController zoomCtrls = null;

            try {
                getZoomButtonsController = webView.getClass().getMethod("getZoomButtonsController");
                zoomCtrls = (ZoomButtonsController) getZoomButtonsController.invoke(webView, (Object[]) null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            zoomCtrls.getContainer().setVisibility(View.GONE);
        }

        // Pages reach PowerappJsBridge through the global JavaScript name "android". The WebView
        // client and chrome client are set after the bridge.
        webView.addJavascriptInterface(new PowerappJsBridge(this), "android");
        webView.setWebViewClient(new MainWebViewClient(this));
        webView.setWebChromeClient(new MainChromeClient(this));
        
        AppUtils.logMessage(LogLevel.ERROR, "--setWebViewSetting--");
    }
    
    /**
     * Shared result callback for every script run through AppUtils.evaluateScript. It only logs
     * the returned value.
     */
    ValueCallback<String> jsCallback = new ValueCallback<String>() {

        @Override
        public void onReceiveValue(String value) {
            AppUtils.logMessage(LogLevel.ERROR, "result : " + value);
        }
    };
    
    /**
     * Returns true when the page's URL does not contain AppConstants.homeHost. lastUrl is used
     * when the WebView reports no URL, and the result is false when both are null. For example, a
     * page on an outside payment host gives true, and onClick then sends the user through
     * openLoginRequired. A page on the shop host gives false, and onClick runs checkSession() in
     * the page instead.
     */
    final boolean isNotLoginPage() {

        String currentUrl = webView.getUrl();
        boolean result = false;
        
        if (currentUrl != null) { 
            if (currentUrl.contains(AppConstants.homeHost) == false) {
                result = true;
            }
        } else {
            if ((lastUrl != null) && (lastUrl.contains(AppConstants.homeHost) == false)) {
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * On first use (PREF_AGREE_DIALOG not yet true) it shows the consent PushDialog with a
     * SettingsHandler. After that, a logged-in user's stored PREF_ALIM_VALUE (default "N") is sent
     * to the server through PushAgreeTask, blocking until it finishes, and AlimSyncTask then runs
     * asynchronously whether or not the user is logged in.
     */
    final void checkPushAgreement() {
    	final PushAgreeTask task;
        final PrefStore pref = new PrefStore(MainActivity.this);
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.push_dialog, 
        		(ViewGroup) findViewById(R.id.rootLayout));
        final SettingsHandler handler;
    	
        boolean dialogShow = pref.getBoolean("PREF_AGREE_DIALOG", false); 
        
        if (dialogShow == false) {
            handler = new SettingsHandler(MainActivity.this);
            new PushDialog(MainActivity.this, layout, handler).show();

        } else {
            if (AppState.getInstance().isVisible() == true) {
                task = new PushAgreeTask(MainActivity.this, false);
                
            	try {
					task.execute(pref.getString("PREF_ALIM_VALUE", "N")).get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
            	
            }
         
            new AlimSyncTask(MainActivity.this,
            		pref.getString("PREF_ALIM_VALUE", "N")).execute();
        }
    }

    /**
     * Appends the encrypted device id and two fixed tokens to the WebView's default user agent,
     * separated by semicolons. The endsWith check finds the suffix already present and so never
     * appends it twice. If encryption fails, the id part is empty and two semicolons end up next
     * to each other.
     */
    private void setUserAgent() {
        String userAgent = webView.getSettings().getUserAgentString();

        AppUtils.logMessage(LogLevel.ERROR, "User-Agent before: " + webView.getSettings().getUserAgentString());

        if (userAgent.endsWith(";powerapp_build_20160615; examplevendorapp")) {
            AppUtils.logMessage(LogLevel.ERROR, "User-Agent : " + webView.getSettings().getUserAgentString());
        } else {
            webView.getSettings().setUserAgentString(userAgent + ";" + encryptDeviceId() + ";powerapp_build_20160615; examplevendorapp");

            AppUtils.logMessage(LogLevel.ERROR, "User-Agent after: " + webView.getSettings().getUserAgentString());

        }
    }

    /**
     * Returns the encrypted device id with a fixed prefix. Any crypto exception leaves the result
     * empty and unprefixed. Line breaks are removed from the result because it becomes part of the
     * single-line User-Agent header.
     */
    private String encryptDeviceId() {
        String target = "";

        try {
            target = CryptoUtil.encrypt(AppUtils.getDeviceId(this), "ENCRYPTION_KEY_PLACEHOLDER");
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

        if (target.isEmpty() == false) {
            target = "PowerApp_" + target;
        }

        return target.replace("\n", "");
    }

    /**
     * Makes cookies persist. API 21 and later use CookieManager.flush, older versions
     * CookieSyncManager.sync. onDestroy calls it before the activity goes away.
     */
    final void flushCookies() {
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Shows a downloaded icon from the app's files directory when the file exists and decodes. A
     * missing file, or one BitmapFactory cannot decode (null result), falls back to the bundled
     * drawable.
     */
    private void loadIcon(ImageView view, String target, int defaultResId) {
        Bitmap bitmap;
        File file = new File(target);

        if (file.exists() == false) {
            view.setImageResource(defaultResId);
        } else {
            bitmap = BitmapFactory.decodeFile(target);

            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else {
                view.setImageResource(defaultResId);
            }
        }
    }

    /**
     * The keys of itemsMap carry literal double quotes, for example "\"home_path\"", and
     * AppUtils.sortedKeysByValue gives the display order. A key adds its menu name only when its
     * cache flag equals "true". Invite also needs isInvitationKey, review needs reviewKey equal to
     * "YES", and each custom item needs a tooltip at index 0, 1 or 2. Unknown keys are skipped.
     */
    void buildBottomMenu(Map itemsMap, boolean isCategory) {
        ImageView menuIcon;
        LinearLayout menuLayout,menuIconLayout;

        List<String> list = AppUtils.sortedKeysByValue(itemsMap);

        for (String key : list) {
            AppUtils.logMessage(LogLevel.ERROR, key + "///" + itemsMap.get(key));
            // The item names chosen here double as drawable names: "forword", "search" for
            // delivery, "more" for the menu and "my" for my page. They must match the drawable
            // resource names, because onClick tells the cells apart by those drawable ids.
            if (key.equals("\"back_path\"")) {
                if (((String) AppConstants.cache.get(AppConstants.useBackBtnKey)).equals("true")) {
                    menuItems.add("back");
                }
            } else if (key.equals("\"forward_path\"")) {
                if (((String) AppConstants.cache.get(AppConstants.useForwardBtnKey)).equals("true")) {
                    menuItems.add("forword");
                }
            } else if (key.equals("\"delivery_path\"")) {
                if (((String) AppConstants.cache.get(AppConstants.useDeliveryBtnKey)).equals("true")) {
                    menuItems.add("search");
                }
            } else if (key.equals("\"invite_path\"")) {
                if (((String) AppConstants.cache.get(AppConstants.isInvitationKey)).equals("true") && ((String) AppConstants.cache.get(AppConstants.useInviteBtnKey)).equals("true")) {
                    menuItems.add("invite");
                }
            } else if (key.equals("\"review_path\"")) {
                if (((String) AppConstants.cache.get(AppConstants.reviewKey)).equals("YES") && ((String) AppConstants.cache.get(AppConstants.useReviewBtnKey)).equals("true")) {
                    menuItems.add("review");
                }
            } else if (key.equals("\"push_path\"")) {
                if (((String) AppConstants.cache.get(AppConstants.usePushBtnKey)).equals("true")) {
                    menuItems.add("push");
                }
            } else if (key.equals("\"menu_path\"")) {
                if (((String) AppConstants.cache.get(AppConstants.useMenuBtnKey)).equals("true")) {
                    menuItems.add("more");
                }
            } else if (key.equals("\"home_path\"")) {
                if (((String) AppConstants.cache.get(AppConstants.useHomeBtnKey)).equals("true")) {
                    menuItems.add("home");
                }
            } else if (key.equals("\"mypage_path\"")) {
                if (((String) AppConstants.cache.get(AppConstants.useMypageBtnKey)).equals("true")) {
                    menuItems.add("my");
                }
            } else if (key.equals("\"basket_path\"")) {
                if (((String) AppConstants.cache.get(AppConstants.useBasketBtnKey)).equals("true")) {
                    menuItems.add("basket");
                }
            } else if (key.equals("\"refresh_path\"")) {
                if (((String) AppConstants.cache.get(AppConstants.useRefreshBtnKey)).equals("true")) {
                    menuItems.add("refresh");
                }
            } else if (key.equals("\"custom_menu_1_path\"")) {
                if (TooltipManager.getInstance().getTooltip(0) != null) {
                    menuItems.add("custom_1");
                }
            } else if (key.equals("\"custom_menu_2_path\"")) {
                if (TooltipManager.getInstance().getTooltip(1) != null) {
                    menuItems.add("custom_2");
                }
            } else if (key.equals("\"custom_menu_3_path\"")) {
                if (TooltipManager.getInstance().getTooltip(2) != null) {
                    menuItems.add("custom_3");
                }
            } else if (key.equals("\"category_path\"")) {
                if (((String) AppConstants.cache.get(AppConstants.useCategoryBtnKey)).equals("true")) {
                    menuItems.add("category");
                }
            } else if (key.equals("\"scrap_path\"")) {
                if (((String) AppConstants.cache.get(AppConstants.useScrapBtnKey)).equals("true")) {
                    menuItems.add("scrap");
                }
            }
        }

        // Every cell gets weight 1, so the cells share the bar width equally. The 40 dp icon size
        // becomes pixels through the display density; at density 2.0 that is 80 by 80 pixels.
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, android.widget.LinearLayout.LayoutParams.FILL_PARENT);
        LinearLayout.LayoutParams paramsIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        
        params1.weight = 1;
        paramsIcon.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        paramsIcon.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

        // the drawer widgets below are set up again for every menu item
        for (int i = 0 ; i < menuItems.size(); i++ ) {
            menuIcon = new ImageView(this);
            menuLayout = new LinearLayout(this);
            menuIconLayout = new LinearLayout(this);
            menuLayout.setLayoutParams(params1);
            menuIconLayout.setLayoutParams(params1);

            // The cache holds the menu colour as hex without the "#". Category mode always uses
            // light grey #F5F5F5; otherwise the configured colour is used, or white when the value
            // is empty.
            String colorKey = (String) AppConstants.cache.get(AppConstants.menuColorKey);

            if (colorKey.isEmpty() == false) {
                if (isCategory == true) {
                    menuLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
                } else {
                    menuLayout.setBackgroundColor(Color.parseColor("#" + (String) AppConstants.cache.get(AppConstants.menuColorKey)));
                }
            } else {
                if (isCategory == true) {
                    menuLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
                } else {
                    menuLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
            menuIconLayout.setGravity(Gravity.CENTER);

            // The cell's id is the drawable id of its menu name. That is how onClick's R.drawable
            // cases match the cells. getIdentifier returns 0 when no drawable has that name.
            menuLayout.setId(this.getResources().getIdentifier(menuItems.get(i), "drawable", this.getPackageName()));
            menuLayout.setOnClickListener(this);

            // Each item looks first for a downloaded icon named after the config key rather than
            // the menu name. For example, "search" uses powerapp_delivery.png and "more" uses
            // powerapp_menu.png.
            if (menuItems.get(i).equals("back")) {
                loadIcon(menuIcon, getFilesDir() + "/powerapp_back.png", R.drawable.back);
            }

            if (menuItems.get(i).equals("forword")) {
                loadIcon(menuIcon, getFilesDir() + "/powerapp_forward.png", R.drawable.forword);
            }

            if (menuItems.get(i).equals("home")) {
                loadIcon(menuIcon, getFilesDir() + "/powerapp_home.png", R.drawable.home);
            }

            if (menuItems.get(i).equals("category")) {
                loadIcon(menuIcon, getFilesDir() + "/powerapp_category.png", R.drawable.category);
            }

            if (menuItems.get(i).equals("basket")) {
                loadIcon(menuIcon, getFilesDir() + "/powerapp_basket.png", R.drawable.basket);
            }

            if (menuItems.get(i).equals("search")) {
                loadIcon(menuIcon, getFilesDir() + "/powerapp_delivery.png", R.drawable.search);
            }

            if (menuItems.get(i).equals("my")) {
                loadIcon(menuIcon, getFilesDir() + "/powerapp_mypage.png", R.drawable.my);
            }

            if (menuItems.get(i).equals("invite")) {
                loadIcon(menuIcon, getFilesDir() + "/powerapp_invite.png", R.drawable.invite);
            }

            if (menuItems.get(i).equals("review")) {
                loadIcon(menuIcon, getFilesDir() + "/powerapp_review.png", R.drawable.review);
            }

            if (menuItems.get(i).equals("push")) {
                loadIcon(menuIcon, getFilesDir() + "/powerapp_push.png", R.drawable.push);
            }

            if (menuItems.get(i).equals("more")) {
                loadIcon(menuIcon, getFilesDir() + "/powerapp_menu.png", R.drawable.more);
            }

            if (menuItems.get(i).equals("custom_1")) {
                loadIcon(menuIcon, getFilesDir() + "/powerapp_custom_menu_1.png", R.drawable.custom_1);
            }

            if (menuItems.get(i).equals("custom_2")) {
                loadIcon(menuIcon, getFilesDir() + "/powerapp_custom_menu_2.png", R.drawable.custom_2);
            }

            if (menuItems.get(i).equals("custom_3")) {
                loadIcon(menuIcon, getFilesDir() + "/powerapp_custom_menu_3.png", R.drawable.custom_3);
            }

            if (menuItems.get(i).equals("refresh")) {
                loadIcon(menuIcon, getFilesDir() + "/powerapp_refresh.png", R.drawable.refresh);
            }

            if (menuItems.get(i).equals("scrap")) {
                loadIcon(menuIcon, getFilesDir() + "/powerapp_scrap.png", R.drawable.scrap);
            }
            menuIcon.setScaleType(ScaleType.FIT_CENTER);
            menuIcon.setLayoutParams(paramsIcon);
            menuIconLayout.addView(menuIcon);
            menuLayout.addView(menuIconLayout);
           
            bottomLayout.addView(menuLayout);
        
			closeLayout=(LinearLayout)findViewById(R.id.ly_close);
			alimButton = (LinearLayout) findViewById(R.id.btn_alim);
			alimMannerButton = (LinearLayout) findViewById(R.id.btn_alim_manner);
			start_edit = (EditText) findViewById(R.id.start_edit);
			end_edit = (EditText) findViewById(R.id.end_edit);
			updateButton = (LinearLayout) findViewById(R.id.btn_update);
			reviewButton = (LinearLayout) findViewById(R.id.btn_review);
			deliveryButton = (LinearLayout) findViewById(R.id.btn_delivery);
			pushButton = (LinearLayout) findViewById(R.id.btn_push);
			
			alimIcon = (ImageView) findViewById(R.id.iconAlim);
			managerIcon=(ImageView)findViewById(R.id.iconAlim2);
			inviteButton = (LinearLayout) findViewById(R.id.btn_invite);
			locationIcon = (ImageView)findViewById(R.id.locationAlim2);
			locationSettingButton = (LinearLayout) findViewById(R.id.btn_alim_location_setting);
			// A useInvitationKey value of "NOT" hides the drawer's invite button. The review
			// button shows only when reviewKey is "YES".
			if( ((String) AppConstants.cache.get(AppConstants.useInvitationKey)).equals("NOT")){		//초대버튼 없음
				inviteButton.setVisibility(View.GONE);
			}
			joinText=(TextView)findViewById(R.id.join_txt);
			managerSettingButton = (LinearLayout) findViewById(R.id.btn_alim_manager_setting);
			joinButton = (LinearLayout) findViewById(R.id.btn_join);
			if(((String)AppConstants.cache.get(AppConstants.reviewKey)).equals("YES")){
				reviewButton.setVisibility(View.VISIBLE);
			}else{
				reviewButton.setVisibility(View.GONE);
			}
			notiConfigLayout = (LinearLayout) findViewById(R.id.noti_config_ly);
			
			// 푸시설정 
			final PrefStore prefs = new PrefStore(MainActivity.this);
			// The four notification options default to on when no preference has been saved.
			boolean ledValue = prefs.getBoolean("PREF_LED_VALUE",true);
			boolean vibrationValue = prefs.getBoolean("PREF_VIBRATION_VALUE",true);
			boolean soundValue = prefs.getBoolean("PREF_SOUND_VALUE",true);
			boolean screenValue = prefs.getBoolean("PREF_SCREEN_VALUE",true);
			
			final CheckBox select_led = (CheckBox) findViewById(R.id.select_led);
			final CheckBox select_vibration = (CheckBox) findViewById(R.id.select_vibration);
			final CheckBox select_sound = (CheckBox) findViewById(R.id.select_sound);
			final CheckBox select_screen = (CheckBox) findViewById(R.id.select_screen);
			
			// The boxes are checked before checkChangeListener is attached. This keeps the initial
			// setChecked calls from writing the same values back to preferences.
			select_screen.setChecked(screenValue);
			select_led.setChecked(ledValue);
			select_vibration.setChecked(vibrationValue);
			select_sound.setChecked(soundValue);
			
			select_led.setOnCheckedChangeListener(checkChangeListener);
			select_vibration.setOnCheckedChangeListener(checkChangeListener);
			select_sound.setOnCheckedChangeListener(checkChangeListener);
			select_screen.setOnCheckedChangeListener(checkChangeListener);
			
			joinButton.setOnClickListener(this);
			closeLayout.setOnClickListener(this);
			alimButton.setOnClickListener(this);
			alimMannerButton.setOnClickListener(this);
			managerSettingButton.setOnClickListener(this);
			updateButton.setOnClickListener(this);
			reviewButton.setOnClickListener(this);
			deliveryButton.setOnClickListener(this);
			pushButton.setOnClickListener(this);
			inviteButton.setOnClickListener(this);
			
			// The start and end time fields react to touches rather than clicks. onTouch opens a
			// time picker on ACTION_UP.
			start_edit.setOnTouchListener(this);
			end_edit.setOnTouchListener(this);
			
			locationSettingButton.setOnClickListener(this);
			
			barcodeImage = (ImageView) findViewById(R.id.bacode_img);
			
			barcodeButton = (LinearLayout) findViewById(R.id.bacode_btn);
			barcodeLine = (LinearLayout) findViewById(R.id.bacode_line);
			barcodeText = (TextView) findViewById(R.id.bacode_txt);
			eventButton = (LinearLayout) findViewById(R.id.btn_event);
			
			openSourceText = (TextView) findViewById(R.id.open_source_text);
	        openSourceText.setText(Html.fromHtml("Serviced by <b>PowerApp.</b> opensource license."));
	        openSourceText.setOnClickListener(this);
			
	        eventButton.setOnClickListener(this);
	        
			// The barcode button, text and line show only when barcodeFlag is "YES". The text
			// shows the stored PREF_USER_ID.
			if( ((String) AppConstants.cache.get(AppConstants.barcodeFlag)).equals("YES") == false ){		//바코드 결제 사용암함
				
				barcodeButton.setVisibility(View.GONE);
				barcodeText.setVisibility(View.GONE);
				barcodeLine.setVisibility(View.GONE);
			}else{
				barcodeButton.setVisibility(View.VISIBLE);
				barcodeLine.setVisibility(View.VISIBLE);
				barcodeText.setVisibility(View.VISIBLE);
				
				String idStr=prefs.getString("PREF_USER_ID", "");
				barcodeText.setText(idStr);
			}
			
			// The event and Q&A buttons are always hidden here. barcodeLine is made visible again
			// here, whatever the barcode flag decided above.
			LinearLayout qnaButton = (LinearLayout) findViewById(R.id.btn_qna);
			barcodeLine.setVisibility(View.VISIBLE);
			eventButton.setVisibility(View.GONE);
		    qnaButton.setVisibility(View.GONE);
			
			//알림버튼 설정 분기처리 
			alimValue = prefs.getString("PREF_ALIM_VALUE", "N");
			// Any stored value other than "Y" becomes "N". The notification options layout and the
			// manner-mode buttons follow that value.
			if( alimValue.equals("Y") ){
				alimValue="Y";
				
				notiConfigLayout.setVisibility(View.VISIBLE);
				alimMannerButton.setVisibility(View.VISIBLE);
				managerSettingButton.setVisibility(View.VISIBLE);
			}else{
				alimValue="N";
				
				notiConfigLayout.setVisibility(View.GONE);
				alimMannerButton.setVisibility(View.GONE);
				managerSettingButton.setVisibility(View.GONE);
				
			}
			
			//매너모드 설정 분기처리  메뉴 펼쳐지는 화면 로드시 활성화 여부 결정
			managerValue = prefs.getString("PREF_MANAGER_VALUE", "N");
			// The manner row shows only when both manager mode and notifications are "Y". The
			// saved start and end times fill the fields only in that case; otherwise the fields
			// are cleared.
			String startTime = prefs.getString("PREF_MANAGER_START_VALUE","");
			String endTime = prefs.getString("PREF_MANAGER_END_VALUE","");
			if( managerValue.equals("Y") ){
				managerValue = "Y";
				
				if(alimValue.equals("N")){
					alimMannerButton.setVisibility(View.GONE);
				}else{
					alimMannerButton.setVisibility(View.VISIBLE);
				}
				
				start_edit.setText(startTime);
				end_edit.setText(endTime);
				
			}else{
				managerValue = "N";
				alimMannerButton.setVisibility(View.GONE);
				
				start_edit.setText("");
				end_edit.setText("");
			}
			
			barcodeButton.setOnClickListener(this);
			
			PrefStore prefs2 = new PrefStore(MainActivity.this);
			String idStr = prefs2.getString("PREF_USER_ID", "");
			
			// ids containing letters such as Hangul get no barcode
			char   ch;
			// Character.OTHER_LETTER covers Hangul and CJK characters, but not Latin letters or
			// digits. An id such as "user01" passes this check, while an id containing one Hangul
			// syllable hides the barcode.
			for(int j=0; j<idStr.length(); j++)
		    {
		    	ch=idStr.charAt(j);
		    	if(Character.getType(ch) == Character.OTHER_LETTER){
		    		barcodeButton.setVisibility(View.GONE);
		    		barcodeText.setVisibility(View.GONE);
		    		barcodeLine.setVisibility(View.GONE);
		    		
		    		// Writing "NO" into the shared cache also makes later updateLoginUi calls hide
		    		// the barcode views.
		    		AppConstants.cache.put(AppConstants.barcodeFlag, "NO");
		    		break;
		    	}
		    }
			
			// The CODE_128 image, 400 by 100, is encoded even when the barcode views were hidden.
			// barcodeBitmap is what the barcode button passes on to ResizeBacode.
			barcodeBitmap = null;
			try {
				barcodeBitmap = AppUtils.encodeAsBitmap(idStr, BarcodeFormat.CODE_128, 400, 100);
				barcodeImage.setScaleType(ScaleType.FIT_XY);
				barcodeImage.setImageBitmap(barcodeBitmap);
			} catch (WriterException e) {
				e.printStackTrace();
			}
        }
    }

    /**
     * Shows the event popup at most once per calendar day. It does so only when popupKey is "YES"
     * and PREF_CHECKONEDAY_VALUE is empty or differs from today's yyyyMMdd stamp.
     */
    final void showDailyPopup() {
    	final PrefStore prefs = new PrefStore(MainActivity.this);
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        // Calendar.MONTH counts from 0, so 1 is added. Month index 2 and day 5 become "03" and
        // "05", and the stamp reads year + "0305".
        month += 1;
        
        String monthStr = (month < 10) ? "0" + String.valueOf(month) : String.valueOf(month);
        String dayStr = (day < 10) ? "0" + String.valueOf(day) : String.valueOf(day);

        String currentDateStr = String.valueOf(year) + monthStr + dayStr;
        
        String target = null;
        
        // A NullPointerException from the cache lookup ends the method without showing the popup.
        try {
            target = (String) AppConstants.cache.get(AppConstants.popupKey);
        } catch (NullPointerException e) {
            return;
        }

        String temp = prefs.getString("PREF_CHECKONEDAY_VALUE", "");
        
        if (target.equals("YES")) {
            if (temp.isEmpty() || (currentDateStr.equals(temp) == false)) {
            	eventDialog = new PopupDialog(this, new PowerappLoginCallback(this));
                eventDialog.show();
            }
        }
    }
    
    /**
     * Users with auto-login "Y" go straight to url. When url is null, the user gets
     * SessionEventHandler message 1, which acts on the menu type set before the call. Everyone
     * else has the drawer closed, gets a notice for delivery, invite, review or Q&A (PUSH and MORE
     * have none) and is sent to m/login.html.
     */
    private void openLoginRequired(String url, MenuType type) {
    	final PrefStore prefs = new PrefStore(MainActivity.this);
    	String autoValue = prefs.getString("PREF_AUTOLOGIN_VALUE", "");
    	
    	if (autoValue.equals("Y"))  {
    		if (url != null) {
            	webView.loadUrl(url);
            } else {
                new SessionEventHandler(MainActivity.this).sendEmptyMessage(1);
            }
    	} else {
    		String notice = null;
    		
    		if (type.equals(MenuType.DELIVERY)) {
        		notice = "배송조회는 회원만 로그인 후 조회 가능합니다.";
        	} else if (type.equals(MenuType.INVITE)) {
        		notice = "친구초대는 로그인 후 초대 가능합니다.";
        	} else if (type.equals(MenuType.REVIEW)) {
        		notice = "간편리뷰는 로그인 후 작성 가능합니다.";
        	} else if (type.equals(MenuType.QNA)) {
        		notice = "간편문의는 로그인 후 작성 가능합니다.";
        	}
    		
    		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }

            if (notice != null) {
            	Toast.makeText(MainActivity.this, notice, Toast.LENGTH_LONG).show();
            }

            webView.loadUrl(AppConstants.homeUrl + "m/login.html");
    	}
    }

    /**
     * Creates a new tooltip dialog on every call. Its click listener dismisses it, and
     * ActivityDelayCallback is passed as its second callback.
     */
    final void showMenuDialog() {
        menuClickListener = new DialogDismissClickListener(this);
        menuDialog = new TooltipDialog(MainActivity.this, menuClickListener, new ActivityDelayCallback(MainActivity.this));
        menuDialog.show();
    }

    public ActivityState getPickState() {
        return pickState;
    }

    public void setPickState(ActivityState pickState) {
        this.pickState = pickState;
    }

    /**
     * Routes results by request code. 10000 is the popup-link screen, and the other codes are
     * defined at the top of the class. Every branch except ANDROID_5_REQUEST falls through to the
     * pickState reset at the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 10000) {

            // The popup's link loads only when the result has linkYn equal to "Y". It opens
            // popupLinkKey with extra headers naming the app, the OS and the device UUID.
            if ((intent != null) && (intent.getStringExtra("linkYn").equals("Y"))) {
                String link = (String) AppConstants.cache.get(AppConstants.popupLinkKey);

                Map<String, String> map = new HashMap<String, String>();
                map.put("PowerApp", "PowerApp");
                map.put("OS", "ANDROID");
                map.put("UUID", AppUtils.getDeviceId(this));

                webView.loadUrl(link, map);
            }
        } else if (requestCode == ANDROID_5_REQUEST) {
        	// The callback gets exactly one value: the picked URI in a one-element array, or null
        	// when the chooser was cancelled or returned no data.
        	Uri []results=null;   
        	//Check if response is positive   
        	if(resultCode== RESULT_OK){ 
        		if(intent != null) {
        			String dataString = intent.getDataString();
        			if(dataString != null) {
        				results=new Uri[]{Uri.parse(dataString)};
        			}
        		}       
        	} 

        	filePathsCallback.onReceiveValue(results);
        	filePathsCallback = null;
        	// Returning here skips the pickState reset below.
        	return;
        	
         } else if (requestCode == FILECHOOSER_RESULTCODE) {
    		
              // Nothing is delivered when no single-URI chooser is waiting.
              if (null == uriCallback) return;
              
              Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();          

              uriCallback.onReceiveValue(result);
              uriCallback = null;
        	
        } else if (requestCode == CAMERA_CHOOSER_RESULTCODE) {

            if (intent != null) {
                Bitmap returnedBitmap = null;
                int degree = 0;

                Uri selectedImageUri = intent.getData();
                try {
                    AssetFileDescriptor fileDescriptor = getContentResolver().openAssetFileDescriptor(selectedImageUri, "r");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 4 decodes at a quarter of the width and height. A 4000 by 3000
                    // photo becomes 1000 by 750, one sixteenth of the pixels.
                    options.inSampleSize = 4;

                    returnedBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
                    fileDescriptor.close();

                    // The orientation comes from MediaStore and is kept only when the query
                    // returns exactly one row. Otherwise degree stays 0 and no rotation happens.
                    String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
                    Cursor cur = getApplicationContext().getContentResolver().query(selectedImageUri, orientationColumn, null, null, null);

                    if (cur.getCount() == 1) {
                        cur.moveToFirst();
                        degree = cur.getInt(0);
                        AppUtils.logMessage(LogLevel.ERROR, "orientation :" + degree);
                    }
                    cur.close();

                    // Rotation works on the file path from the DATA column, not on the subsampled
                    // bitmap. The rotated bitmap replaces the decoded one only when rotateBitmap
                    // returns non-null.
                    if (degree != 0) {
                        Cursor cursor = getContentResolver().query(selectedImageUri, null, null, null, null);
                        cursor.moveToFirst();

                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                        cursor.close();

                        Bitmap rotated = AppUtils.rotateBitmap(path, degree);
                        if (rotated != null) {
                            returnedBitmap = rotated;
                        }
                    }

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The image is re-encoded as JPEG at quality 80. Those bytes are what gets
                    // uploaded.
                    returnedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                    byte[] bitmapdata = stream.toByteArray();

                    File afile = new File(selectedImageUri.getPath());

                    if (afile.exists()) {
                        afile.delete();
                    }

                    Cursor cursor = getContentResolver().query(selectedImageUri, null, null, null, null);
                    cursor.moveToFirst();

                    // The DATA column's file path goes to the uploader together with the JPEG
                    // bytes.
                    String url = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    cursor.close();

                    UploadResultHandler uploadHandler = new UploadResultHandler(MainActivity.this);

                    // The form fields are set only on the first upload made in the GALLY state,
                    // which also moves the flow to SETTING. Later uploads reuse the existing
                    // imageUploader as it stands.
                    if (pickState == ActivityState.GALLY) {
                        imageUploader = new MultipartForm(MainActivity.this);
                        pickState = ActivityState.SETTING;
                        imageUploader.put("isBaroTalk", "true");
                        imageUploader.put("host", host);
                        imageUploader.put("fileobj_name", fileName);
                        imageUploader.put("mode", mode);
                        imageUploader.put("auth_code", authCode);
                        imageUploader.put("user_no", userNo);
                        imageUploader.put("no", orderNo);
                    }

                    // UploadResultHandler receives the outcome. Any exception during decoding,
                    // querying or uploading is printed and the upload does not happen.
                    imageUploader.upload(bitmapdata, url, uploadHandler);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == PUSH_HISTORY_RESULTCODE && intent != null) {

            Bundle bundle = intent.getExtras();

            // A returned bundle with isNotiSettingY = true reopens the notification menu after
            // delayMillis.
            if ((bundle != null) && (bundle.getBoolean("isNotiSettingY"))) {
                new Handler().postDelayed(new AlimMenuOpener(this), delayMillis);
            }
        }
        
        // A pick that ended without building the upload form leaves pickState at GALLY. Here it is
        // cleared to null.
        if (pickState == ActivityState.GALLY) {
            pickState = null;
        }
    }

    /**
     * Used by the back item of the bottom menu. It only shows a toast when the WebView has no
     * history to go back to.
     */
    private void goBackOrNotify() {
        if (webView.canGoBack() == true) {
            webView.goBack();
        } else {
            Toast.makeText(this, "이동할 페이지가 없습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing until ready is true. For a logged-in user it starts UserInfoUpdateThread behind
     * a loading dialog that the thread receives. In every case it redraws the two notification
     * icons from the stored "Y"/"N" preferences.
     */
    final void refreshNotiSettings() {
        if (ready == true) {

            if (AppState.getInstance().isVisible() == true) {
                LoadingDialog dialog = LoadingDialog.createAndShow(MainActivity.this, "", "", true, false, null);
                new UserInfoUpdateThread(MainActivity.this, MainActivity.this, dialog).start();
            }
            
            PrefStore prefs = new PrefStore(MainActivity.this);
    		String noti_flag = prefs.getString("PREF_ALIM_VALUE", "N");
    		if( noti_flag.equals("Y") ){
    			alimIcon.setBackgroundResource(R.drawable.alim_y);
    		}else{
    			alimIcon.setBackgroundResource(R.drawable.alim_n);
    		}
    		String noti_mng_flag = prefs.getString("PREF_MANAGER_VALUE", "N");
    		if( noti_mng_flag.equals("Y") ){
    			managerIcon.setBackgroundResource(R.drawable.alim_y);
    		}else{
    			managerIcon.setBackgroundResource(R.drawable.alim_n);
    		}
        }
    }

    final void pickImageFromGallery() {

        // Only INIT moves to GALLY. Any other state, including null, is left unchanged, so the
        // upload form is not rebuilt.
        if (pickState == ActivityState.INIT) {
            pickState = ActivityState.GALLY;
        }

        // ACTION_PICK with the image directory type opens the gallery. The result returns through
        // CAMERA_CHOOSER_RESULTCODE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/image");
        startActivityForResult(intent, CAMERA_CHOOSER_RESULTCODE);
    }

    /**
     * Brings the drawer into line with the login state and the stored settings. It does nothing
     * until ready is true. A logged-out user sees the join button and no barcode or profile-edit
     * button. A logged-in user gets the barcode only when barcodeFlag is still "YES" after the id
     * check.
     */
    final void updateLoginUi() {
        if (ready == true) {
			PrefStore prefs = new PrefStore(MainActivity.this);

        	if (AppState.getInstance().isVisible() == false) {
                barcodeButton.setVisibility(View.GONE);
    			barcodeLine.setVisibility(View.GONE);
    			barcodeText.setVisibility(View.GONE);
                updateButton.setVisibility(View.GONE);
                barcodeImage.setVisibility(View.GONE);
                joinButton.setVisibility(View.VISIBLE);

            } else {
            	// This local userNo holds the login id and shadows the userNo field that the
            	// upload form uses.
            	String userNo = prefs.getString("PREF_USER_ID", "");	//로그인 되었을 경우의 아이디
            	
            	joinButton.setVisibility(View.GONE);
            	updateButton.setVisibility(View.VISIBLE);
            	
            	if(((String)AppConstants.cache.get(AppConstants.barcodeFlag)).equals("YES")){
                    // ids containing letters such as Hangul get no barcode
                    char   ch;
                    for(int i=0; i<userNo.length(); i++)
            	    {
            	    	ch=userNo.charAt(i);
            	    	if(Character.getType(ch) == Character.OTHER_LETTER){
            	    		barcodeButton.setVisibility(View.GONE);
                    		barcodeText.setVisibility(View.GONE);
                    		barcodeLine.setVisibility(View.GONE);
                    		
                    		AppConstants.cache.put(AppConstants.barcodeFlag, "NO");
                    		break;
            	    	}
            	    }
            	}
            	
            	if( ((String) AppConstants.cache.get(AppConstants.barcodeFlag)).equals("YES") == false ){		//바코드 결제 사용암함
        			
        			barcodeButton.setVisibility(View.GONE);
        			barcodeText.setVisibility(View.GONE);
        			barcodeLine.setVisibility(View.GONE);
        		}else{
        			/*팝업 영역에 바코드 생성*/
        			barcodeButton.setVisibility(View.VISIBLE);
        			barcodeLine.setVisibility(View.VISIBLE);
        			barcodeText.setVisibility(View.VISIBLE);
        			
        			String idStr=prefs.getString("PREF_USER_ID", "");
        			barcodeText.setText(idStr);
        			
        			barcodeImage.setVisibility(View.VISIBLE);
        			
        			try {
        				barcodeBitmap = AppUtils.encodeAsBitmap(idStr,BarcodeFormat.CODE_128, 400, 100);
        				barcodeImage.setScaleType(ScaleType.FIT_XY);
        				barcodeImage.setImageBitmap(barcodeBitmap);
        			} catch (WriterException e) {
        				e.printStackTrace();
        			}
        		}
            }
        	
        	//알림버튼 설정 분기처리 (로그인한 상태에서 체크)
        	alimValue = prefs.getString("PREF_ALIM_VALUE", "N");
    		// This repeats buildBottomMenu's handling of the notification flag and also redraws
    		// alimIcon. Any stored value other than "Y" is treated as "N".
    		if( alimValue.equals("Y") ){
    			alimIcon.setBackgroundResource(R.drawable.alim_y);
    			alimValue="Y";
    			
    			alimMannerButton.setVisibility(View.VISIBLE);
    			managerSettingButton.setVisibility(View.VISIBLE);
    				
    			notiConfigLayout.setVisibility(View.VISIBLE);
    		}else{
    			alimIcon.setBackgroundResource(R.drawable.alim_n);
    			alimValue="N";
    			
    			alimMannerButton.setVisibility(View.GONE);
    			managerSettingButton.setVisibility(View.GONE);
    			
    			notiConfigLayout.setVisibility(View.GONE);
    		}
    		
    		String startTime = prefs.getString("PREF_MANAGER_START_VALUE","");
    		String endTime = prefs.getString("PREF_MANAGER_END_VALUE","");
    			
    		// Manager mode shows the manner row only when notifications are also on. Turning it
    		// off clears both time fields on screen but leaves the stored times in place.
    		managerValue = prefs.getString("PREF_MANAGER_VALUE", "N");
    		if( managerValue.equals("Y") ){
    			managerValue="Y";
    			
    			if(alimValue.equals("N")){
    				alimMannerButton.setVisibility(View.GONE);	//알림이 비활성화 되어 있을 경우에만 
    			}else{
    				alimMannerButton.setVisibility(View.VISIBLE);	//알림이 활성화 되어 있을 경우에만 
    			}
    			
    			start_edit.setText(startTime);
    			end_edit.setText(endTime);
    		}else{
    			managerValue="N";
    			alimMannerButton.setVisibility(View.GONE);

    			start_edit.setText("");
    			end_edit.setText("");
    		}
    		
    		// When neither a start nor an end time is stored, manager mode is forced off and "N"
    		// is written back to preferences. A single missing time does not trigger this.
    		if( (startTime == null || startTime.length()==0) && (endTime == null || endTime.length()==0) ){
    			managerValue = "N";
    			alimMannerButton.setVisibility(View.GONE);							//시간 등록이 안되어 있을경우 매니저 모드 비활성화
    			prefs.putString("PREF_MANAGER_VALUE", "N");
    		}
			
        	// The join label reads plain sign-up when joining is disabled or simple join is not
        	// "YES", and simple sign-up only when useSimpleJoinKey is "YES".
        	if( ((String) AppConstants.cache.get(AppConstants.useJoinKey)).equals("false")){		//회원가입버튼 없음
        		joinText.setText("회원가입");
    		}else{
    			if(((String) AppConstants.cache.get(AppConstants.useSimpleJoinKey)).equals("YES")){
    				joinText.setText("간편회원가입");
    			}else{
    				joinText.setText("회원가입");
    			}
    		}
        }
    }

    /**
     * The back key is handled in this priority order: second popup, first popup, open drawer,
     * WebView history, then the two-press exit. It returns true only from the drawer path. The
     * popup branches, and the immediate finish when drawerLayout is null, leave the result false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            
            if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
	        if (this.firstPopupOpen && this.secondPopupOpen) {
	            if (this.secondPopup != null) {
	                if (this.secondPopup.canGoBack() == true) {
	                    this.secondPopup.goBack();
	                } else {
	                    this.secondPopupOpen = false;
	                    // A popup with no history left is closed by running window.close() inside
	                    // it. Its flag is cleared first, so the next back press moves to the next
	                    // level.
	                    AppUtils.evaluateScript(this.secondPopup, "javascript:window.close();", jsCallback);
	                }
	            }
	        } else if (this.firstPopupOpen) {
	            if (this.firstPopup != null) {
	                if (this.firstPopup.canGoBack() == true) {
	                    this.firstPopup.goBack();
	                } else {
	                    this.firstPopupOpen = false;
	                    AppUtils.evaluateScript(this.firstPopup, "javascript:window.close();", jsCallback);
	                }
	            }
	        } else if (drawerLayout != null) {
	            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
	                drawerLayout.closeDrawer(Gravity.RIGHT);
	            } else {
	            
		      if (webView.canGoBack() == true) {
		          webView.goBack();
		      } else {
		          // Checking 0 <= elapsed also rejects a clock that has moved backwards. With a
		          // first press at time t, a second press at t+1500 ms falls inside the 2000 ms
		          // window and finishes the activity. A press at t+2500 ms shows the toast again
		          // and restarts the window.
		          long currentTime = System.currentTimeMillis();
		          long elapseTime = currentTime - lastBackPressTime;
		
		          if ((0 <= elapseTime) && (exitDelayMillis >= elapseTime)) {
		              finish();
		          } else {
		              lastBackPressTime = currentTime;
		              Toast.makeText(this, "'뒤로'버튼을한번더누르시면종료됩니다.", Toast.LENGTH_SHORT).show();
		          }
		      }

		      result = true;
		  }
	        } else {
	            finish();
	        }
            }

            break;
        default:
            break;
        }

        return result;
    }

    /**
     * Link handling runs only when the intent has status = true. The custom-scheme check below
     * runs on every new intent, whatever that flag says.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        AppUtils.logMessage(LogLevel.ERROR, "main onNewIntent()");
        super.onNewIntent(intent);
        
        if (intent.getBooleanExtra("status", false) == true) {
            this.directLink = intent.getStringExtra("direct_link");
            this.keyword = intent.getStringExtra("keywordParam");

            // This outer test covers a null, empty or "Y" directLink. The inner test then
            // separates "Y" (push handling) from null or empty (keyword appended to the current
            // page).
            if ((this.directLink == null) || this.directLink.isEmpty() || this.directLink.equals("Y")) {
                if ((this.directLink != null) && (this.directLink.isEmpty() == false)) {
                    String notiClick = intent.getStringExtra("noticlick");
                    
                    // A push open is reported to AnalyticsTracker only when the intent also
                    // carries noticlick. The one-time rkey stays null if it cannot be parsed.
                    if ((notiClick != null) && this.directLink.equals("Y")) {
                        String rkey = null;
                        try {
							rkey = AppUtils.getOneTimeRkey(MainActivity.this);
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
                        
                        AnalyticsTracker.getInstance().trackPushOpen(this, rkey);
                    }                 

                    AppState sessionManager = AppState.getInstance();
                    // Only the newest stored push message is used. With no message at all, nothing
                    // is loaded.
                    PushMessage message = AppUtils.getLatestPushMessage(MainActivity.this);

                    if (message != null) {
                        PushBenefitTask task = new PushBenefitTask(MainActivity.this, MainActivity.this, message.messageKey);
                        
                        boolean isSuccess = false;
                        try {
                        	// PushBenefitTask runs synchronously through get(). An interruption or
                        	// failure counts as no benefit and takes the else branch below.
                        	isSuccess = task.execute().get();
                        } catch (InterruptedException e) {
                        	isSuccess = false;
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                        	isSuccess = false;
                            e.printStackTrace();
                        }
                        
                        if (isSuccess) {
                            if (sessionManager.isVisible()) {
                                if ((message.linkUrl != null) && (message.linkUrl.length() > 0)) {
                                    int databaseId = message.id;

                                    // With a benefit and a logged-in user, a message that has a
                                    // link goes through SecureRequestTask, which holds the
                                    // redirect URL and the WebView. A message without a link opens
                                    // push history after one second.
                                    SecureRequestTask secureTask = new SecureRequestTask(this, databaseId);

                                    secureTask.setRedirectUrl(message.linkUrl);
                                    secureTask.setWebView(this.webView);

                                    secureTask.execute(message.messageKey);
                                } else {
                                    new Handler().postDelayed(new PushHistoryRunnable(this), 1000);
                                }
                            } else {
                                if ((message.linkUrl != null) && (message.linkUrl.length() > 0)) {
                                    // Relative links are placed under homeUrl + "m/", so
                                    // "event.html" becomes homeUrl + "m/event.html". Anything
                                    // starting with "http", including https, is left as it is.
                                    if (message.linkUrl.startsWith("http") == false) {
                                        message.linkUrl = AppConstants.homeUrl + "m/" + message.linkUrl;
                                    }
                                    // A logged-out user gets LoginRequiredRunnable after two
                                    // seconds; it receives the whole message.
                                    new Handler().postDelayed(new LoginRequiredRunnable(this,message), 2000);
                                } else {
                                    new Handler().postDelayed(new OpenPushHistoryRunnable(this), 1000);
                                }
                            }
                        } else {
                            // Without a benefit, a link still opens after two seconds. A message
                            // without a link sends the user to the basket after one second.
                            if ((message.linkUrl != null) && (message.linkUrl.length() > 0)) {
                                if (message.linkUrl.startsWith("http") == false) {
                                    message.linkUrl = AppConstants.homeUrl + "m/" + message.linkUrl;
                                }
                                new Handler().postDelayed(new LoadUrlRunnable(this, message), 2000);
                            } else {
                                new Handler().postDelayed(new BasketRunnable(this), 1000);
                            }
                        }
                    }
                } else {
                    String url = webView.getUrl();

                    // The keyword is joined with "&" when the URL already has a query and with "?"
                    // otherwise. For example, ".../main.html" with "a=1" becomes
                    // ".../main.html?a=1", and ".../list.html?x=2" becomes
                    // ".../list.html?x=2&a=1". The page reloads only when there is a keyword.
                    if ((keyword != null) && (keyword.isEmpty() == false)) {
                        if (url.contains("?")) {
                            url += "&" + keyword;
                        } else {
                            url += "?" + keyword;
                        }

                        webView.loadUrl(url);
                    }
                }
            } else if (this.directLink.startsWith("/m/")) {
                // A "/m/" link is loaded under homeUrl every time, with the keyword appended when
                // there is one.
                String url = AppConstants.homeUrl + this.directLink;

                if ((keyword != null) && (keyword.isEmpty() == false)) {
                    if (url.contains("?")) {
                        url += "&" + keyword;
                    } else {
                        url += "?" + keyword;
                    }
                }

                webView.loadUrl(url);
            } else {
                String url = webView.getUrl();

                if ((keyword != null) && (keyword.isEmpty() == false)) {
                    if (url.contains("?")) {
                        url += "&" + keyword;
                    } else {
                        url += "?" + keyword;
                    }

                    webView.loadUrl(url);
                }
            }
        }

        // Intents arriving through the app's own scheme, "mk-" followed by appCode, are returns
        // from outside pages. Each case clears the activity's stored intent and loads after a
        // one-second delay.
        String scheme = String.format("mk-%s", AppConstants.appCode);

        if ((intent.getScheme() != null) && (intent.getScheme().length() > 0) //    
                && intent.getScheme().equals(scheme)) {

            AppUtils.logMessage(LogLevel.ERROR, "Scheme  : " + intent.getScheme());
            AppUtils.logMessage(LogLevel.ERROR, "Data  : " + intent.getDataString());

            Uri uri = intent.getData();
            String callUrl = uri.getQueryParameter("url");
            String authKey = uri.getQueryParameter("approval_key");

            AppUtils.logMessage(LogLevel.ERROR, "url : " + callUrl);

            // With no url parameter, an approval_key of "Cancel3001" sends the user to the basket.
            // Any other return loads the embedded web address.
            if (callUrl == null) {
                if ("Cancel3001".equals(authKey)) {
                    this.setIntent(null);
                    new Handler().postDelayed(new BasketRunnable(this), 1000);
                } else {
                    String data = intent.getDataString();
                    AppUtils.logMessage(LogLevel.ERROR, "Data : " + data);

                    Matcher start = Pattern.compile("https?://").matcher(data);
                    String realUrl = data.substring(start.find() ? start.start() : 0, data.length());

                    this.setIntent(null);

                    new Handler().postDelayed(new LoadPageUrlRunnable(this, realUrl), 1000);
                }
            } else {
                this.setIntent(null);
                new Handler().postDelayed(new LoadMainUrlRunnable(this, callUrl), 1000);
            }
        }
    }

    /**
     * Gate for refreshNotiSettings and updateLoginUi; onCreate clears it.
     */
    boolean ready = false;

    @Override
    public void onDestroy() {
        AppUtils.logMessage(LogLevel.ERROR, "onDestroy ++");

        AppUtils.logMessage(LogLevel.ERROR, "++onDestroy preference reset++");

        AppUtils.logMessage(LogLevel.ERROR, "--onDestroy preference reset--");

        // Cookies are written out before the superclass tears the activity down, so the web
        // session survives a restart.
        flushCookies();

        super.onDestroy();
        AppUtils.logMessage(LogLevel.ERROR, "onDestroy --");
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        String rkey = null;
		try {
			rkey = AppUtils.getOneTimeRkey(MainActivity.this);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
        
        // isActive is cleared on every pause. A session-end event is sent only when the config
        // cache exists and has a log URL.
        AppConstants.isActive = false;

        if (AppConstants.cache != null) { 
            if (AppConstants.cache.get(AppConstants.logUrlKey) != null) {
                AnalyticsTracker.getInstance().trackSession(this, false,rkey);
            }
        }
    }

    @Override
    public void onResume() {
        AppUtils.logMessage(LogLevel.ERROR, "onResume ++ ");
        // The settings handler is installed in AppState before super.onResume on every resume, so
        // AppState always holds the handler of the current activity instance.
        SettingsHandler settingsHandler = new SettingsHandler(this);

        AppState.getInstance().setHandler(settingsHandler);
        super.onResume();

        boolean isEnabled = AppState.getInstance().isEnabled();

        if (webView != null) {
            // When AppState is enabled and a page is already loaded, the current URL is saved as
            // the footer text and the login page is loaded.
            if ((webView.getUrl() != null) && (isEnabled == true)) {
                AppState.getInstance().setFooterText(webView.getUrl());
                webView.loadUrl(AppConstants.homeUrl + "m/login.html");
            }
        }

        AppUtils.logMessage(LogLevel.ERROR, "onResume -- ");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AppUtils.logMessage(LogLevel.ERROR, "++onSaveInstanceState++");
        super.onSaveInstanceState(outState);
        AppUtils.logMessage(LogLevel.ERROR, "--onSaveInstanceState--");
    }
    
    /**
     * "Y"/"N" copies of the notification and manager-mode preferences. buildBottomMenu and
     * updateLoginUi set them, and the onClick toggles read and flip them.
     */
    String alimValue,managerValue;
    String notiClick;
    
    @Override
	public void onClick(View v) {

    	// The login check runs once, before the switch, so every case sees the URL the page had at
    	// the moment of the click.
    	final boolean isNotLogin = isNotLoginPage();
    	PrefStore prefs = new PrefStore(MainActivity.this);
		// The date is formatted as yyyy.MM.dd in the Korean locale. It appears only in the
		// notification toast.
		String today = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date());
		TooltipManager instance = TooltipManager.getInstance();
		final SessionEventHandler sessionHandler = new SessionEventHandler(this);

		switch (v.getId()) {
		case R.drawable.back:
			goBackOrNotify();
			break;
		case R.drawable.forword:
		    // do forward
		    if (webView.canGoForward() == true) {
		        webView.goForward();
		    } else {
		    	Toast.makeText(MainActivity.this, "이동할 페이지가 없습니다.", Toast.LENGTH_SHORT).show();
		    }
		    break;
		case R.drawable.home:
			// do move to home
			webView.loadUrl(AppConstants.homeUrl + "m/main.html");
			break;
		case R.drawable.my:
			webView.loadUrl(AppConstants.homeUrl + "m/mypage.html");
			break;
		// The bottom-menu item named "search" opens delivery tracking. It takes the same path as
		// the drawer's delivery button.
		case R.drawable.search:
			AppState.getInstance().setMenu(MenuType.DELIVERY);

            if (isNotLogin == true) {
            	openLoginRequired(null, MenuType.DELIVERY);
            } else {
            	AppUtils.evaluateScript(webView, "javascript:checkSession();", jsCallback);
            }
			break;
		// Shares the current page URL as text, using the pageShare_txt string.
		case R.drawable.scrap:
	        AppUtils.shareText(this, webView.getUrl(), getString(R.string.pageShare_txt));
			break;
		case R.drawable.invite:
			AppState.getInstance().setMenu(MenuType.INVITE);
            
			if (isNotLogin == true) {
				openLoginRequired(null, MenuType.INVITE);
			} else {
				AppUtils.evaluateScript(webView, "javascript:checkSession();", jsCallback);
			}
			break;
		case R.drawable.review:
			AppState.getInstance().setMenu(MenuType.REVIEW);
			
			if (isNotLogin == true) {
	        	openLoginRequired(AppConstants.homeUrl + "m/simple_review.html", MenuType.REVIEW);
	        } else {
	        	AppUtils.evaluateScript(webView, "javascript:checkSession();", jsCallback);
	        }
			break;
		// Push and More only record the menu type in AppState and send message 1.
		// SessionEventHandler decides what to open from that recorded type.
		case R.drawable.push:
			AppState.getInstance().setMenu(MenuType.PUSH);
			// open push settings
			sessionHandler.sendEmptyMessage(1);
			break;
		case R.drawable.more:
			AppState.getInstance().setMenu(MenuType.MORE);
			sessionHandler.sendEmptyMessage(1);
			break;
		case R.drawable.custom_1:
			String url = null;
			TooltipData custom1 = instance.getTooltip(0);
			if (custom1 != null) {
    			// A custom item whose link is exactly "baro.html" opens BlankActivity with the
    			// current page as return_url. Any other link loads in the main WebView under
    			// homeUrl + "/m/".
    			if ((custom1.linkUrl != null) && custom1.linkUrl.equals("baro.html")) {
    				Intent intent1 = new Intent(this, BlankActivity.class);
    				intent1.putExtra("return_url", webView.getUrl());
    				intent1.putExtra("call_url", AppConstants.homeUrl + "/m/" + custom1.linkUrl);
    				startActivity(intent1);
    			} else {
    				url = AppConstants.homeUrl + "/m/" + custom1.linkUrl;
    				webView.loadUrl(url);
    			}
			}
			break;
		case R.drawable.custom_2:
			TooltipData custom2 = instance.getTooltip(1);
			if (custom2 != null) {
    			if ((custom2.linkUrl != null) && custom2.linkUrl.equals("baro.html")) {
    				Intent intent2 = new Intent(this, BlankActivity.class);
    				intent2.putExtra("return_url", webView.getUrl());
    				intent2.putExtra("call_url", AppConstants.homeUrl + "/m/" + custom2.linkUrl);
    				startActivity(intent2);
    			} else {
    				url = AppConstants.homeUrl + "/m/" + custom2.linkUrl;
    				webView.loadUrl(url);
    			}
			}
			break;
		case R.drawable.custom_3:
			TooltipData custom3 = instance.getTooltip(2);
			if (custom3 != null) {
    			if ((custom3.linkUrl != null) && custom3.linkUrl.equals("baro.html")) {
    				Intent intent3 = new Intent(this, BlankActivity.class);
    				intent3.putExtra("return_url", webView.getUrl());
    				intent3.putExtra("call_url", AppConstants.homeUrl + "/m/" + custom3.linkUrl);
    				startActivity(intent3);
    			} else {
    				url = AppConstants.homeUrl + "/m/" + custom3.linkUrl;
    				webView.loadUrl(url);
    			}
			}
			break;
		case R.drawable.refresh:
			// do refresh
			webView.reload();
			break;
		case R.drawable.category:
			// move category
			webView.loadUrl(AppConstants.homeUrl + "m/category.html");
			break;
		case R.drawable.basket:
			// move basket
			webView.loadUrl(AppConstants.homeUrl + "m/basket.html");
			break;
		// The close area toggles the drawer: it closes the drawer when open and opens it when
		// closed.
		case R.id.ly_close:
			if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
			} else {
				drawerLayout.openDrawer(Gravity.RIGHT);
			}
			break;
		// Flips the notification flag, saves it and updates the drawer at once. A logged-in user's
		// new value goes to the server synchronously, and AlimSyncTask always runs afterwards. The
		// toast fills its two %s placeholders with the shop name and today's date.
		case R.id.btn_alim:
			String message;
			final PushAgreeTask alimTask;
			if( alimValue.equals("N") ){
				message = getString(R.string.push_on_toast_msg) + "\n%s (%s)";
				alimIcon.setBackgroundResource(R.drawable.alim_y);
					alimValue = "Y";
					prefs.putString("PREF_ALIM_VALUE", alimValue);
					
					// Turning notifications on shows the manner row only when manager mode is
					// already "Y".
					if( managerValue.equals("N") ){
						alimMannerButton.setVisibility(View.GONE);
					}else{
						alimMannerButton.setVisibility(View.VISIBLE);
					}
					
					notiConfigLayout.setVisibility(View.VISIBLE);
					managerSettingButton.setVisibility(View.VISIBLE);
			}else{
				message = getString(R.string.push_off_toast_msg) + "\n%s (%s)";
				alimIcon.setBackgroundResource(R.drawable.alim_n);
					alimValue = "N";
					prefs.putString("PREF_ALIM_VALUE", alimValue);
					alimMannerButton.setVisibility(View.GONE);
					managerSettingButton.setVisibility(View.GONE);
					notiConfigLayout.setVisibility(View.GONE);
			}
			
			if (AppState.getInstance().isVisible() == true) {
			    alimTask = new PushAgreeTask(MainActivity.this, false); 
			    
			    try {
					alimTask.execute(alimValue).get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			    
			}
			new AlimSyncTask(MainActivity.this, alimValue).execute();
			AppUtils.showCenteredToast(this, String.format(message, AppConstants.cache.get(AppConstants.shopNameKey), today));
			break;
		case R.id.btn_alim_manager_setting:
                
				// Flips manager mode and saves it. Turning it on fills the time fields from the
				// stored start and end times.
				if( managerValue.equals("N") ){
					managerIcon.setBackgroundResource(R.drawable.alim_y);
					managerValue="Y";
					prefs.putString("PREF_MANAGER_VALUE", "Y");
					
					String startTime = prefs.getString("PREF_MANAGER_START_VALUE","");
					String endTime = prefs.getString("PREF_MANAGER_END_VALUE","");
					alimMannerButton.setVisibility(View.VISIBLE);
					start_edit.setText(startTime);
					end_edit.setText(endTime);

				}else{
					managerIcon.setBackgroundResource(R.drawable.alim_n);
					managerValue="N";
					prefs.putString("PREF_MANAGER_VALUE", "N");
					alimMannerButton.setVisibility(View.GONE);
				}
			break;
		case R.id.btn_update:
			if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
			} else {
				drawerLayout.openDrawer(Gravity.RIGHT);
			}
			// The profile-edit button toggles the drawer and then loads the member edit page.
			webView.loadUrl(AppConstants.homeUrl + "m/join_us.html"); // 회원정보수정
			break;
		case R.id.btn_review: // 간편리뷰받기
			AppState.getInstance().setMenu(MenuType.REVIEW);
			if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
			} else {
				drawerLayout.openDrawer(Gravity.RIGHT);
			}
			if (isNotLogin == true) {
	        	openLoginRequired(null, MenuType.REVIEW);
	        } else {
	        	AppUtils.evaluateScript(webView, "javascript:checkSession();", jsCallback);
	        }
			break;
		// This case handles a Q&A button that the drawer setup always hides. A logged-out user is
		// sent to the inquiry form on my page.
		case R.id.btn_qna: // 간편문의
			AppState.getInstance().setMenu(MenuType.QNA);
			
			if (isNotLogin == true) {
	        	openLoginRequired(AppConstants.homeUrl + "m/mypage.html?mypage_type=mym2mwrite", MenuType.QNA);
	        } else {
	        	AppUtils.evaluateScript(webView, "javascript:checkSession();", jsCallback);
	        	
	        }
			break;
		case R.id.btn_delivery:
			AppState.getInstance().setMenu(MenuType.DELIVERY);
			
			if (isNotLogin == true) {
	        	openLoginRequired(null, MenuType.DELIVERY);
	        } else {
	        	AppUtils.evaluateScript(webView, "javascript:checkSession();", jsCallback);
	        }
			break;
		case R.id.btn_push:
			AppState.getInstance().setMenu(MenuType.PUSH);
			if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
			} else {
				drawerLayout.openDrawer(Gravity.RIGHT);
			}
			sessionHandler.sendEmptyMessage(1);
			break;
		case R.id.btn_invite:
			AppState.getInstance().setMenu(MenuType.INVITE);
			if (isNotLogin == true) {
	        	openLoginRequired(null, MenuType.INVITE);
	        } else {
	        	AppUtils.evaluateScript(webView, "javascript:checkSession();", jsCallback);
	        }
			break;
		case R.id.btn_event:			//이벤트 전시 페이지 이동
			if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
			} else {
				drawerLayout.openDrawer(Gravity.RIGHT);
			}
			webView.loadUrl(AppConstants.homeUrl + "/m/product_list.html?xcode=050");
			break;
		case R.id.btn_join:
			if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
			} else {
				drawerLayout.openDrawer(Gravity.RIGHT);
			}
			// A useJoinKey value of "false" shows a dialog that cannot be cancelled, saying
			// sign-up is not available on mobile. Otherwise the sign-up terms page loads.
			if( ((String) AppConstants.cache.get(AppConstants.useJoinKey)).equals("false")){		//회원가입버튼 없음
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setMessage("모바일에서 회원가입이 불가능합니다.\n고객센터로 문의해 주세요.").setPositiveButton(android.R.string.ok, new MainDialogCloseListener(this)).setCancelable(false).create().show();
			}else{
				webView.loadUrl(AppConstants.homeUrl + "m/join_contract.html"); // 회원가입
			}
			break;
		// ResizeBacode receives the barcode bitmap drawn earlier, as the "bitmap" extra.
		case R.id.bacode_btn:
			Intent intent_qr=new Intent(this, ResizeBacode.class);
			intent_qr.putExtra("bitmap", barcodeBitmap);
			startActivity(intent_qr);
			break;
		case R.id.open_source_text:		// open source 보기
			if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				drawerLayout.closeDrawer(Gravity.RIGHT);
			} else {
				drawerLayout.openDrawer(Gravity.RIGHT);
			}
			// The open-source screen opens 100 ms after the drawer toggle.
			new Handler().postDelayed(new OpenSourceRunnable(this), 100);
			break;
		case R.drawable.btn_search:
			Toast.makeText(MainActivity.this, "스마트한 검색기능이 추가 될 예정입니다.", Toast.LENGTH_LONG).show();
			break;
		default:
			break;

		}
	}
    //알림 설정 리스너
	private OnCheckedChangeListener checkChangeListener = new OnCheckedChangeListener() {
		
		// Each checkbox writes its own boolean preference straight from isChecked. Boxes with
		// other ids are ignored.
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			PrefStore prefs = new PrefStore(MainActivity.this);
			switch (buttonView.getId()) {
			case R.id.select_led:
				if(isChecked){
					prefs.putBoolean("PREF_LED_VALUE",true);
				}else{
					prefs.putBoolean("PREF_LED_VALUE",false);
				}
				break;
			case R.id.select_vibration:
				if(isChecked){
					prefs.putBoolean("PREF_VIBRATION_VALUE",true);
				}else{
					prefs.putBoolean("PREF_VIBRATION_VALUE",false);
				}
				break;
			case R.id.select_sound:
				if(isChecked){
					prefs.putBoolean("PREF_SOUND_VALUE",true);
				}else{
					prefs.putBoolean("PREF_SOUND_VALUE",false);
				}
				break;
			case R.id.select_screen:
				if(isChecked){
					prefs.putBoolean("PREF_SCREEN_VALUE",true);
				}else{
					prefs.putBoolean("PREF_SCREEN_VALUE",false);
				}
				break;
				
			}
		}
	};
	
	/**
	 * Touching either time field opens a 24-hour TimePickerDialog on ACTION_UP, preset to the
	 * current time. Returning false lets the EditText handle the touch as usual.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()){
		case R.id.start_edit:
			if(event.getAction()==MotionEvent.ACTION_UP){
				Calendar c = Calendar.getInstance();
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				
				TimePickerDialog mTime = new TimePickerDialog(MainActivity.this, mTimeSetListener, hour, minute, true);
				mTime.show();
			}
			break;
		case R.id.end_edit:
			if(event.getAction()==MotionEvent.ACTION_UP){
				Calendar c = Calendar.getInstance();
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				
				TimePickerDialog mTime2 = new TimePickerDialog(MainActivity.this, mTimeSetListener2, hour, minute, true);
				mTime2.show();
			}
			break;
		}
		return false;
	}
	
	/**
	 * Start-time picker callback. It writes the chosen time into the start field.
	 */
	private OnTimeSetListener mTimeSetListener = new OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			setTimeText("1",hourOfDay,minute);
		}
	};
	
	/**
	 * End-time picker callback. Any selector other than "1" writes into the end field.
	 */
	private OnTimeSetListener mTimeSetListener2 = new OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			setTimeText("2",hourOfDay,minute);
		}
	};
	
	// Writes the chosen time as HH:mm into the start ("1") or end field.
	void setTimeText(String is_start, int hour, int minute) {
		// Single-digit values get a leading zero: hour 9 and minute 5 become "09:05", and 13 and
		// 30 become "13:30". The text is only shown here and is not saved to the manager-time
		// preferences.
		String timeSt = "";
		String minStr="";
		
		if( (String.valueOf(hour)).length()==1){
			timeSt ="0"+String.valueOf(hour);
		}else{
			timeSt =String.valueOf(hour);
		}
		
		if( (String.valueOf(minute)).length()==1){
			minStr ="0"+String.valueOf(minute);
		}else{
			minStr =String.valueOf(minute);
		}
		
		if(is_start.equals("1")){
			start_edit.setText(timeSt + ":" + minStr);
		}else{
			end_edit.setText(timeSt + ":" + minStr);
		}
	}
}
