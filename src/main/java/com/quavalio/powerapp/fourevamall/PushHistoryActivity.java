/*
 * Lists the stored push messages one page at a time, with an edit mode for selecting and deleting
 * them and per-item sharing through a hidden web view. loadList builds a fresh adapter, counts all
 * rows and fills the list through loadPage; scrolling to the bottom appends further pages while
 * the row count is below the total. Deleting removes rows by id, reloads from page 0 and leaves
 * edit mode through the complete button. Sharing either runs script functions of a bundled share
 * page or opens ShareActivity with an encoded share link. The badge count is reset to 0 on create
 * and on every resume.
 */
package com.quavalio.powerapp.fourevamall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavalio.powerapp.fourevamall.adapter.PushHistoryAdapter;
import com.quavalio.powerapp.fourevamall.adapter.PushHistoryListener;
import com.quavalio.powerapp.fourevamall.database.PushHistoryDao;
import com.quavalio.powerapp.fourevamall.database.PushMessage2;
import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.FontLoader;
import com.quavalio.powerapp.fourevamall.util.FontType;
import com.quavalio.powerapp.fourevamall.util.LoadingDialog;
import com.quavalio.powerapp.fourevamall.util.LogLevel;
import com.quavalio.powerapp.fourevamall.util.PrefStore;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class PushHistoryActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {
    // Static reference to the most recently created instance, set in onCreate and cleared in its onDestroy.
    public static Context appContext;

    private ListView			listView;																				// 푸시알림 리스트를 표현하는 ListView
    PushHistoryAdapter 	adapter;																			// ListView에 표현하기 위한 어댑터
    // Holds PushMessage2 objects; item positions here match adapter rows, which is why shareItem
    // and the delete handler index it directly.
    ArrayList				pushItems;																			// 푸시 메시지 데이터를 저장해놓는 ArrayList

    // Each DB operation creates, opens and closes its own PushHistoryDao, so this field only keeps
    // the most recent one.
    PushHistoryDao 		dbHelper;																	// DB I/O 작업을 위한 객체
    Cursor					cursor;																						// DB에 저장된 푸시 데이터를 커서를 이용해 불러옴

    // Latest state from onScrollStateChanged; onScroll loads more only while this is not idle.
    private int					scrollState;
    int							page 												= 0;			// 현재까지 불러온 페이지 (기본값 0)
    // Row count from countItems, compared with pushItems.size() to decide whether another page
    // exists.
    int							totalCount;																		// DB에 저장된 전체 푸시메시지 개수
    // True only while loadPage runs, so onScroll cannot start a second page load in the meantime.
    private boolean			loading 											= false;	// 페이지를 불러오는 중인지 판단하는 플래그

    LoadingDialog				loadingDialog;
    private TextView 		editButton,																	// 푸시히스토리화면 [편집] 버튼
    allCheckButton, 																// 푸시히스토리화면 [전체선택] 버튼
    deleteButton,																// 푸시히스토리화면 [선택삭제] 버튼
    completeButton,															// 푸시히스토리화면 [선택완료] 버튼
    closeButton;																// 푸시히스토리화면 [나가기] 버튼
    // Select-all state; loadPage copies it into each new row so newly appended pages follow it.
    boolean 					allChecked 										= false;	// 체크 되었을 때의 flag
    // Keyed by the push key before the first "|"; a true value marks that message as read.
    // loadPage reads it without a null check, so it must be set before any page is loaded.
    HashMap					checkedMap											= null;		// 체크 되었을 경우 HashMap에 저장

    private WebView 		shareWebView;
    private PushHistoryListener checkListener;

    // Converts using densityDpi over the 160 dpi baseline; at 480 dpi, 10 dp gives 10 × 3 = 30
    // pixels.
    float dpToPixel(float dp) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    private void initViews() {
        // 푸시 알림 히스토리 리스트 관련
        listView 							= (ListView) findViewById(R.id.lv_list);
        // This activity is the scroll listener, so onScroll drives the paging.
        listView.setOnScrollListener(this);

        // SNS 공유를 위한 웹뷰
        shareWebView = (WebView) findViewById(R.id.share_webview);

        // 푸시히스토리화면 [편집] 버튼
        editButton		= (TextView)findViewById(R.id.pushHistoryActivity_tvEdit);
        editButton.setOnClickListener(this);

        // 푸시히스토리화면 [전체선택] 버튼
        allCheckButton 		= (TextView)findViewById(R.id.pushHistoryActivity_tvAllCheck);
        allCheckButton.setOnClickListener(this);

        // 푸시히스토리화면 [선택삭제] 버튼
        deleteButton 		= (TextView)findViewById(R.id.pushHistoryActivity_tvDelete);
        deleteButton.setOnClickListener(this);

        // 푸시히스토리화면 [선택완료] 버튼
        completeButton 		= (TextView)findViewById(R.id.pushHistoryActivity_tvComplete);
        completeButton.setOnClickListener(this);

        // 푸시히스토리화면 [나가기] 버튼
        closeButton = (TextView)findViewById(R.id.pushHistoryActivity_tvClose);
        closeButton.setOnClickListener(this);

        // The share page must run scripts, because shareItem calls its sendToImg, sendToText and
        // send_kakao_story functions.
        shareWebView.getSettings().setJavaScriptEnabled(true);
        shareWebView.setWebViewClient(new IntentSchemeWebViewClient(PushHistoryActivity.this));
        shareWebView.loadUrl("file:///android_asset/share.html");


        // A missing preference counts as "N", so the notification-setting banner and its tap
        // handler appear unless the value is something else; in the other case the handler is
        // removed.
        if(new PrefStore(PushHistoryActivity.this).getString("PREF_ALIM_VALUE", "N").equals("N")) {
            LinearLayout errorLayout = (LinearLayout)findViewById(R.id.pushHistoryActivity_notiSettingLayout);
            errorLayout.setVisibility(View.VISIBLE);

            ImageView tvSetting = (ImageView)findViewById(R.id.pushHistoryActivity_ivSetting);
            tvSetting.setOnClickListener(new NotiSettingClickListener(PushHistoryActivity.this));
        }else {
            LinearLayout errorLayout = (LinearLayout)findViewById(R.id.pushHistoryActivity_notiSettingLayout);
            errorLayout.setVisibility(View.GONE);

            ImageView tvSetting = (ImageView)findViewById(R.id.pushHistoryActivity_ivSetting);
            tvSetting.setOnClickListener(null);
        }

        // loadList passes this listener to every new adapter, so initViews must run before any
        // list load.
        this.checkListener = new PushHistoryItemListener(PushHistoryActivity.this);
    }

    /**
     * 3. {@link PushHistoryActivity}, ListView에 표현할 내용을 정리하는 어댑터를 만들고 그 adapter에 PushMessage 객체 리스트를 추가하는 메소드</p><p>
     * 데이터는 <b>DB</b>에서 가져옴</p><p>
     */
    void loadList(int curPage) {
        // 1. pushItems 리스트 초기화
        // 여기서 pushItems에 DB의 데이터를 집어넣음.
        pushItems = new ArrayList<PushMessage2>();
        // Each call replaces the adapter and list, so a reload starts empty instead of appending
        // to old rows.
        adapter = new PushHistoryAdapter(PushHistoryActivity.this, pushItems, this.checkListener);
        // The close button is handed to the adapter as its trigger view.
        adapter.setTriggerView(closeButton);
        listView.setAdapter(adapter);

        // 2. 전체 카운트를 구함
        countItems();

        // 3. 해당 페이지의 데이터를 DB에서 불러옴
        loadPage(curPage);

        // 푸시 메시지 개수가 존재하는지 판단하여 아무것도 없으면 안내메시지를 출력함
        if(pushItems.size() != 0) {
            TextView errorMessage = (TextView) findViewById(R.id.activityPushHistory_tvEmptyMessage);
            errorMessage.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // 전체 카운트가 로딩되고 있는 아이템보다 클 경우 다음 페이지를 표현함
            if(totalCount > pushItems.size()) {
                page ++;
                loadPage(page);
            }
        }else {
            // With no rows, the list is hidden and the empty message is shown.
            listView.setVisibility(View.GONE);

            TextView errorMessage = (TextView) findViewById(R.id.activityPushHistory_tvEmptyMessage);
            errorMessage.setVisibility(View.VISIBLE);
        }
    }

    final void shareItem(int clickPosition, int shareType) {
        // msg is title and body; msg2 also ends with a link built from homeUrl + "m/" plus the
        // item's load URL, or just homeUrl + "m/" when that URL is null or empty.
        String msg = ((PushMessage2)pushItems.get(clickPosition)).getTitle() + "\n"
                + ((PushMessage2)pushItems.get(clickPosition)).getMsg();
        String encodeMsg;
        String msg2 = ((PushMessage2)pushItems.get(clickPosition)).getTitle() + "\n"
                + ((PushMessage2)pushItems.get(clickPosition)).getMsg() + "\n";
        String encodeMsg2;
        String urlEncoded2;

        // urlEncoded2 gets the same link as msg2 but is never URL-encoded; it is only
        // script-escaped or encoded later where it is used.
        if(((PushMessage2)pushItems.get(clickPosition)).getLoadUrl() != null
                && !((PushMessage2)pushItems.get(clickPosition)).getLoadUrl().isEmpty()) {
            msg2 += AppConstants.homeUrl + "m/" + ((PushMessage2)pushItems.get(clickPosition)).getLoadUrl();
            urlEncoded2 = AppConstants.homeUrl + "m/" + ((PushMessage2)pushItems.get(clickPosition)).getLoadUrl();
        }else {
            msg2 += AppConstants.homeUrl + "m/";
            urlEncoded2 = AppConstants.homeUrl + "m/";
        }

        // 카카오톡으로 공유
        if(shareType == 0) {
            // 이미지 공유
            String callback = "";
            // When the item has an image URL, sendToImg receives the cached script key, the
            // URL-encoded msg2, the image URL, status and count; otherwise sendToText gets only
            // the key and msg2. If encoding throws, msg2 stays unencoded.
            if(((PushMessage2)pushItems.get(clickPosition)).getImgUrl() != null
                    && !((PushMessage2)pushItems.get(clickPosition)).getImgUrl().isEmpty()) {
                try {
                    msg2 = URLEncoder.encode(msg2, "UTF-8");
                }catch (Exception e) {}
                // Every argument is passed through escapeJsString because it is placed inside
                // single quotes in a javascript: URL.
                callback = "javascript:sendToImg('"
                        + escapeJsString((String) AppConstants.cache.get(AppConstants.kakaoJsKey))
                        + "','" + escapeJsString(msg2)
                        + "','" + escapeJsString(((PushMessage2)pushItems.get(clickPosition)).getImgUrl())
                        + "','" + escapeJsString(((PushMessage2)pushItems.get(clickPosition)).getStatus())
                        + "','" + escapeJsString(((PushMessage2)pushItems.get(clickPosition)).getCount()) + "')";
                // 텍스트 공유
            }else {
                try {
                    msg2 = URLEncoder.encode(msg2, "UTF-8");
                }catch (Exception e) {}
                callback = "javascript:sendToText('"
                        + escapeJsString((String)AppConstants.cache.get(AppConstants.kakaoJsKey))
                        + "','" + escapeJsString(msg2) + "')";
            }

            // The script result goes to scriptCallback.
            AppUtils.evaluateScript(shareWebView, callback, scriptCallback);
        }
        // 카카오스토리로 공유
        else if(shareType == 1) {
            String callback = "";
            String encodeTitle;

            // Full text, title and body are encoded separately; if any encoding throws, all three
            // fall back to their raw values, and encodeMsg is assigned in both branches.
            try {
                encodeMsg = URLEncoder.encode(msg, "UTF-8");
                encodeTitle = URLEncoder.encode(((PushMessage2)pushItems.get(clickPosition)).getTitle(), "UTF-8");
                encodeMsg2 = URLEncoder.encode(((PushMessage2)pushItems.get(clickPosition)).getMsg(), "UTF-8");
            }catch(Exception e) {
                encodeTitle = ((PushMessage2)pushItems.get(clickPosition)).getTitle();
                encodeMsg2 = ((PushMessage2)pushItems.get(clickPosition)).getMsg();
                encodeMsg = msg;
            }
            // The script receives the link, full text, title, body and image URL in that order.
            callback = "javascript:send_kakao_story("
                    + "'" + escapeJsString(urlEncoded2) + "'"
                    + ",'" + escapeJsString(encodeMsg) + "'"
                    + ",'" + escapeJsString(encodeTitle) + "'"
                    + ",'" + escapeJsString(encodeMsg2) + "'"
                    + ",'" + escapeJsString(((PushMessage2)pushItems.get(clickPosition)).getImgUrl()) + "')";
            AppUtils.evaluateScript(shareWebView, callback, scriptCallback);
        }
        // 페이스북으로 공유
        else if(shareType == 2) {
            // The link is URL-encoded once as the sharer's u parameter; if building or starting
            // the intent throws, nothing is opened.
            try {
                Intent actionIntent = new Intent(PushHistoryActivity.this, ShareActivity.class);
                actionIntent.putExtra("url", "https://www.facebook.com/sharer.php?u="
                        + URLEncoder.encode(urlEncoded2, "UTF-8"));
                startActivity(actionIntent);
            }catch (Exception ex) {}
        }
        // 트위터로 공유
        else {
            String shareURL = "";

            try {
                // Below API 19 the text, which already ends with the link, is encoded once; from
                // 19 up twice. For example, a space becomes "+" then "%2B", and "/" becomes "%2F"
                // then "%252F".
                if(Build.VERSION.SDK_INT < 19) {
                    encodeMsg 	= URLEncoder.encode(msg2, "UTF-8");
                    shareURL 	= "https://www.twitter.com/share?text="
                            + encodeMsg;
                }else {
                    encodeMsg 	= URLEncoder.encode(msg2, "UTF-8");
                    encodeMsg 	= URLEncoder.encode(encodeMsg, "UTF-8");
                    shareURL 	= "https://www.twitter.com/share?text="
                            + encodeMsg;
                }

                // ShareActivity opens this URL from its "url" extra; any exception on the way
                // means nothing is opened.
                Intent actionIntent = new Intent(PushHistoryActivity.this, ShareActivity.class);
                actionIntent.putExtra("url", shareURL);
                startActivity(actionIntent);
            }catch (Exception ex) {}
        }
    }

    // Built when the activity object is constructed, with this activity passed in.
    private ValueCallback scriptCallback = new ValueLogCallback(PushHistoryActivity.this);

    private static String escapeJsString(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    // Stores 0 under PREF_BADGE_COUNT and passes the same 0 to AppUtils.sendBadgeCount, so the
    // stored and sent counts agree.
    private void resetBadgeCount(Context con) {
        int count = 0;
        PrefStore prefs = new PrefStore(con);
        prefs.putInt("PREF_BADGE_COUNT", count);

        AppUtils.sendBadgeCount(con, count);
    }

    /**
     * 3. 푸시히스토리 화면의 편집기능을 응답하는 메소드</p>
     * 체크박스를 선택할 수 있는 형태와 되돌아가는 형태로 전환
     * 전체선택, 선택삭제, 선택완료버튼 표현
     * @param b (boolean) : 편집기능 시작 or 종료
     */
    private void setEditMode(boolean b){
        // Edit mode hides edit and close and shows select-all, delete and complete; leaving it
        // swaps them back.
        int result1 	= b ? View.GONE  	: View.VISIBLE;
        int result2 	= b ? View.VISIBLE 	: View.GONE;

        editButton.setVisibility(result1);
        closeButton.setVisibility(result1);

        allCheckButton.setVisibility(result2);
        deleteButton.setVisibility(result2);
        completeButton.setVisibility(result2);

        // 어댑터에서 체크박스를 생성함
        adapter.setEditMode(b);
        // The adapter only redraws its checkbox layout after this refresh.
        adapter.notifyDataSetChanged();
    }

    private void applyFont() {
        // All five buttons get the same title typeface; they must already be found by initViews.
        Typeface typeface = FontLoader.loadTypeface(PushHistoryActivity.this, FontType.TITLE_FONT);

        editButton.setTypeface(typeface);
        allCheckButton.setTypeface(typeface);
        completeButton.setTypeface(typeface);
        deleteButton.setTypeface(typeface);
        closeButton.setTypeface(typeface);
    }

    /**
     * 4. DB에 저장되어 있는 푸시데이터를 특정 개수만큼씩 불러오는 메소드
     * @param curPage (int) : 표시할 페이지
     */
    private void loadPage(int curPage){
        /*
            loading 플래그를 이용해서 스크롤 과정에서 로딩이 여러번 일어나는 것을 방지합니다.
         */
        loading = true;
        // db로부터 읽어오기 시작
        dbHelper = new PushHistoryDao(PushHistoryActivity.this);

        // Opened before the query and closed after the loop, so each page load holds the database
        // only while reading.
        dbHelper.open(); // DB 오픈
        cursor = null;

        // The DAO takes the page number as a string.
        cursor = dbHelper.queryPage(String.valueOf(curPage));

        while(cursor.moveToNext()){
            String keyString = cursor.getString(cursor.getColumnIndex("key"));
            // Only the text before the first "|" is used as the push key; for "abc|7" the key is
            // "abc". setKey still stores the full value.
            if(keyString.contains("|")) {
                keyString = keyString.split("[|]")[0];
            }
            PushMessage2 push = new PushMessage2();

            push.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            push.setCheckYn(cursor.getString(cursor.getColumnIndex("check_yn")));
            // A message counts as read only when its key maps to true; a missing entry or false
            // leaves it unread.
            if(checkedMap.get(keyString) != null && (boolean)checkedMap.get(keyString) == true ) {
                push.setRead(true);
            }else {
                push.setRead(false);
            }

            push.setKey		(cursor.getString(cursor.getColumnIndex("key")));
            push.setLoadUrl		(cursor.getString(cursor.getColumnIndex("loadurl")));
            push.setMsg		(cursor.getString(cursor.getColumnIndex("msg")));
            push.setPushKey(keyString);
            push.setRegDate		(cursor.getString(cursor.getColumnIndex("regdate")));
            // New rows take the current select-all state, so rows appended after select-all is
            // pressed are selected too.
            push.setClicked(allChecked);
            push.setTitle		(cursor.getString(cursor.getColumnIndex("title")));
            push.setImgUrl	(cursor.getString(cursor.getColumnIndex("imgurl")));
            push.setCtp(cursor.getString(cursor.getColumnIndex("ctp")));

            pushItems.add(push);
        }

        cursor.close();
        dbHelper.close();

        // The adapter is refreshed once after the whole page is added, then loading is cleared so
        // scrolling can request the next page.
        adapter.notifyDataSetChanged();
        loading = false;
    }

    private void countItems() {
        dbHelper = new PushHistoryDao(PushHistoryActivity.this);
        dbHelper.open();

        cursor = null;
        cursor = dbHelper.queryAll();

        // The total comes from the size of the full query's cursor.
        this.totalCount = cursor.getCount();
        cursor.close();
        dbHelper.close();
    }

    /**
     * 3. 버튼 클릭시 이벤트
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // 편집 버튼
            case R.id.pushHistoryActivity_tvEdit:
                // Edit mode is entered only when rows exist; an empty or unset list shows a toast
                // instead.
                if(pushItems!=null && pushItems.size() != 0){
                    setEditMode(true);
                }else{
                    Toast.makeText(PushHistoryActivity.this, getResources().getString(R.string.pushHistoryActivity_emptyToastTxt), Toast.LENGTH_SHORT).show();
                }
                break;

            // 전체 선택 버튼
            case R.id.pushHistoryActivity_tvAllCheck:
                // Toggles the select-all state, swaps the button's icon text and applies the new
                // state to every row loaded so far.
                allChecked = allChecked ? false : true;

                if(allChecked){
                    ((TextView)findViewById(R.id.pushHistoryActivity_tvAllCheck)).setText(R.string.fontAwesome_selectedCheckSquare);
                }else{
                    ((TextView)findViewById(R.id.pushHistoryActivity_tvAllCheck)).setText(R.string.fontAwesome_emptySquare);
                }

                for(int i=0; i<pushItems.size(); i++) {
                    ((PushMessage2)pushItems.get(i)).setClicked(allChecked);
                }

                adapter.notifyDataSetChanged();
                break;

            // 선택 삭제 버튼
            case R.id.pushHistoryActivity_tvDelete:
                // Collects the database ids of selected rows; the loop variable named position
                // holds an id, not a list index.
                ArrayList<Integer> deletedList = new ArrayList<Integer>();

                for(int i=0; i<pushItems.size(); i++){
                    if(((PushMessage2)pushItems.get(i)).isClicked()){
                        deletedList.add(((PushMessage2)pushItems.get(i)).getId());
                    }
                }

                int count = deletedList.size();
                // With nothing selected, a toast is shown and the method returns without touching
                // the database.
                if(count == 0){
                    Toast.makeText(PushHistoryActivity.this, getResources().getString(R.string.pushHistoryActivity_selectDeleteTxt), Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    dbHelper = new PushHistoryDao(PushHistoryActivity.this);
                    dbHelper.open(); // DB 오픈
                    for(int i=0; i < count; i++) {
                        int position = deletedList.get(i);
                        AppUtils.logMessage(LogLevel.ERROR, "" + position);
                        dbHelper.deletePush(position);
                    }
                    dbHelper.close();

                    // Paging restarts at 0 and the list is rebuilt, since deleted rows shift the
                    // later pages.
                    page  = 0;
                    loadList(page);

                    Toast.makeText(PushHistoryActivity.this, count + getResources().getString(R.string.pushHistoryActivity_deleteCompleteTxxt), Toast.LENGTH_SHORT).show();
                    // Clicking complete leaves edit mode and clears every selection, as traced in
                    // its case.
                    completeButton.callOnClick();
                }
                break;

            // 선택 완료 버튼
            case R.id.pushHistoryActivity_tvComplete:
                // allChecked is forced to true so the following click toggles it to false: the
                // icon becomes the empty square and every row is unselected, whatever the state
                // was before.
                setEditMode(false);
                this.allChecked = true;
                allCheckButton.performClick();
                break;

            // 닫기 버튼
            case R.id.pushHistoryActivity_tvClose:
                finish();
                break;

        }
    }

    /**
     * 3. Activity 초기화 이벤트
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1. 레이아웃 설정
        setContentView(R.layout.common_activity2);
        // The static reference is set before the badge reset that uses it.
        appContext = this;

        resetBadgeCount(appContext);

        // 2. 모든 view를 초기화함
        initViews();

        // 3. 모든 폰트 style을 적용함.
        applyFont();

        // 3. 푸시리스트를 불러온다
        new PushBenefitTask2(PushHistoryActivity.this).execute();
    }

    @Override
    protected void onDestroy() {
        // A finished screen is not kept reachable through the static reference.
        if (appContext == this) {
            appContext = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The shared app state is marked fullscreen only while this screen is in the foreground.
        AppState.getInstance().setFullscreen(false);
        super.onPause();
    }

    @Override
    public void onResume() {
        AppState.getInstance().setFullscreen(true);
        super.onResume();

        if(this != null) {
            // The badge is reset on every return to the screen, not only on first creation.
            resetBadgeCount(this);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // lastItem is one past the last visible row; with first 10, 8 visible and 18 rows, 18 >=
        // 18 counts as the bottom.
        int lastItem = firstVisibleItem + visibleItemCount;
        if(lastItem >= totalItemCount) {
            // A page is loaded only at the bottom, while no load is running, during an active
            // scroll and while the database still has more rows than are listed.
            if(!loading && scrollState != SCROLL_STATE_IDLE) {
                if(totalCount > pushItems.size()){
                    page  ++;
                    loadPage(page);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Kept for onScroll, which ignores bottom-reached events while the list is idle.
        this.scrollState = scrollState;
    }
}
