/*
 * Shows a translucent full-screen popup with an image from AppConstants.cache and a
 * hide-for-one-day checkbox. onCreate sets up the layout, sends clicks on the image and the close
 * area to onClick, attaches OneDayCheckListener to the checkbox and computes todayDate. Clicking
 * the image reports "Y" and clicking the close area reports "N" to the ResultCallback after
 * dismissing. In both cases today's date is saved when the box is checked. onClick relies on
 * todayDate, which is set only in onCreate.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavalio.powerapp.fourevamall.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;

/**
 * 화면에 출력되는 팝업 화면
 */
public class PopupDialog extends Dialog implements View.OnClickListener {
    
    private Context context;
    /**
     * Today's date as yyyyMMdd, built in onCreate.
     */
    private String todayDate;
    /**
     * Package-private so OneDayCheckListener can write it; false until the box is toggled.
     */
    boolean oneDayChecked;
    
    private ImageView popupImage;
    
    private CompoundButton.OnCheckedChangeListener checkListener = 
                new OneDayCheckListener(this);
    
    private ResultCallback listener;
    
    public PopupDialog(Context context, ResultCallback listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        PrefStore prefStore = new PrefStore(this.context);
        // "" when no date has been saved yet.
        String checkedDate = prefStore.get("PREF_CHECKONEDAY_VALUE", "");
        
        int viewId = view.getId();
        
        if (viewId == R.id.btn_popup) {
            // Saves today's date only when the box is checked and the stored date is either absent
            // or a different day. An identical stored date is not rewritten.
            if ((oneDayChecked && AppUtils.daysBetween(todayDate, checkedDate) != 0) || 
                    (checkedDate.isEmpty() && oneDayChecked)) {
                prefStore.put("PREF_CHECKONEDAY_VALUE", todayDate);
            }
            
            // Dismisses before the callback runs.
            dismiss();
            
            if (this.listener != null) {
                this.listener.onResult("Y");
            }
        } else if (viewId == R.id.ly_close) {
            if ((oneDayChecked && AppUtils.daysBetween(todayDate, checkedDate) != 0) ||
                    (checkedDate.isEmpty() && oneDayChecked)) {
                prefStore.put("PREF_CHECKONEDAY_VALUE", todayDate);
            }
            
            dismiss();
            
            if (this.listener != null) {
                this.listener.onResult("N");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_dialog);
        
        // The image itself is the btn_popup view, so tapping the image is the "Y" action.
        this.popupImage = (ImageView) findViewById(R.id.btn_popup);
        
        LinearLayout lyClose = (LinearLayout) findViewById(R.id.ly_close);
        
        CheckBox checkTodayView = (CheckBox) findViewById(R.id.check_oneday);
        
        this.popupImage.setOnClickListener(this);
        lyClose.setOnClickListener(this);
        
        checkTodayView.setOnCheckedChangeListener(this.checkListener);

        // Calendar.MONTH starts at 0, hence the +1. Month and day are zero-padded, so month 0 and
        // day 5 give "01" and "05".
        Calendar calendar = Calendar.getInstance();
        
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        
        String monthVal;
        String dateVal;
        if (month + 1 < 10) {
            monthVal = "0" + String.valueOf(month + 1);
        } else {
            monthVal = String.valueOf(month + 1);
        }
        
        if (date < 10) {
            dateVal = "0" + String.valueOf(date);
        } else {
            dateVal = String.valueOf(date);
        }
        
        this.todayDate = String.valueOf(year) + monthVal + dateVal;
        
        // The cached value must not be null here. An empty value leaves the image view without an
        // image.
        if (!AppConstants.cache.get(AppConstants.popupImageKey).isEmpty()) {
            ImageLoader.getInstance().displayImage(AppConstants.cache.get(
                    AppConstants.popupImageKey), popupImage, AppUtils.defaultImageOptions());
        }
    }
}
