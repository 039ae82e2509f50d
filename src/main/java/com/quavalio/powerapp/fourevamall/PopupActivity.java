package com.quavalio.powerapp.fourevamall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.PrefStore;

/**
 * Popup screen. The result goes back to the caller as RESULT_OK with extra "linkYn": "Y" for the
 * link button and "N" for close.
 */
@SuppressLint("NewApi")
public class PopupActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    LinearLayout contentLayout;		// 각 팝업 element를 담고있는 레이아웃
    private ScrollView scrollView;			// 스크롤뷰 (팝업컨텐츠)
    private boolean oneDayChecked		= false;	// "1일간 그만 보기"를 체크했는지 확인하는 플래그
    Bitmap popupImage;							// 팝업 이미지
    String oneDayKey;							// 오늘날짜를 기록하기 위한 값 (현재날짜)
    PopupSizeHolder sizeHolder			= new PopupSizeHolder(PopupActivity.this);
    private boolean resized				= false;

    /**
     * 3. 이미 로딩을 마친 Bitmap 이미지의 사이즈를 화면에 조절해주는 메소드.</p>
     * 최대높이는 화면 높이의 60%로 제한
     */
    @SuppressWarnings("deprecation")
	final void applyMaxHeight() {
        // Does nothing until the load task has set popupImage, so calls made before that (e.g. an
        // early rotation) are harmless.
        if(popupImage != null) {
            WindowManager wm = (WindowManager) this.getApplicationContext().getSystemService(getApplicationContext().WINDOW_SERVICE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            Point size = new Point();
            int screenHeight;
            // Picks the screen-height API by platform level. Both branches give the height in
            // pixels for the current orientation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                wm.getDefaultDisplay().getSize(size);
                screenHeight = size.y;
            } else {
                screenHeight = wm.getDefaultDisplay().getHeight();
            }

            // Caps the scroll view at 60% of screen height. For example, a 2000 px screen gives a
            // 1200 px cap, so a 1500 px image is shown at 1200 px and scrolls. An 800 px image
            // keeps WRAP_CONTENT.
            if (popupImage.getHeight() > (screenHeight * 0.6)) {
                params.height = (int) (screenHeight * 0.6);
            }

            // New params are set on every call, so after rotating to a taller screen a previously
            // capped view goes back to WRAP_CONTENT.
            scrollView.setLayoutParams(params);
        }
    }

    // 하루간 그만보기 체크박스가 체크되었는지 체크하는 메소드
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch(button.getId()){
            // 하루간 그만보기
            case R.id.check_oneday :
                if(isChecked) {
                    oneDayChecked = true;
                } else {
                    oneDayChecked = false;
                }
                break;

            default :
                break;
        }
    }

    // 닫기, 바로가기 이벤트를 받는 핸들러
    @Override
    public void onClick(View view) {
        PrefStore prefs = new PrefStore(PopupActivity.this);
        String oneDayValue = prefs.getString("PREF_CHECKONEDAY_VALUE", "");

        switch (view.getId()) {
            // 바로가기 버튼
            case R.id.btn_popup:
                // With "1일간 그만 보기" checked, today's key is stored when daysBetween reports a
                // different day than the stored one, or when nothing is stored yet.
                if(oneDayChecked && AppUtils.daysBetween(oneDayKey, oneDayValue) != 0 || (oneDayValue.isEmpty() && oneDayChecked)) {
                    prefs.putString("PREF_CHECKONEDAY_VALUE", oneDayKey);
                }
                // Reuses the launching intent as the result, so the caller gets its own extras
                // back plus linkYn.
                Intent linkIntent = getIntent();
                linkIntent.putExtra("linkYn", "Y");
                setResult(Activity.RESULT_OK, linkIntent);
                finish();
                break;

            // 닫기 버튼 + 하루간 그만보기
            case R.id.ly_close:
                // 로컬에 오늘 본 날짜를 저장함
                if(oneDayChecked && AppUtils.daysBetween(oneDayKey, oneDayValue) != 0 || (oneDayValue.isEmpty() && oneDayChecked)) {
                    prefs.putString("PREF_CHECKONEDAY_VALUE", oneDayKey);
                }
                Intent cancelIntent  = getIntent();
                cancelIntent.putExtra("linkYn", "N");
                setResult(Activity.RESULT_OK, cancelIntent);
                finish();
                break;
        }
    }

    // 화면 좌우전환시 재정렬을 위한 메소드를 호출함
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen height changes on rotation, so the 60% cap is recomputed.
        applyMaxHeight();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; window features cannot be requested after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Outside taps must not dismiss the popup. Only close or the link button end it, so a
        // result is always set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // honeycomb
            setFinishOnTouchOutside(false);
        } else {
            // other device
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }

        setContentView(R.layout.popup_activity);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Content and image load asynchronously; applyMaxHeight relies on scrollView being found
        // first.
        new PopupLoadTask(PopupActivity.this, PopupActivity.this).execute();
    }
}
