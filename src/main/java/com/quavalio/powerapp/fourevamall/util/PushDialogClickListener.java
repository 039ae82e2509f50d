/*
 * Handles both buttons of a PushDialog. It stores consent as Y or N, dismisses the dialog, and
 * toasts the result with the shop name and today's date. When the dialog's notificationOff flag is
 * set, the choice goes to the server through PushAgreeTask with showResult true. Otherwise the
 * agree dialog is marked as shown and the settings handler gets empty message 0.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.quavalio.powerapp.fourevamall.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 푸시 수신 여부를 확인하기 위한 다이얼로그의 클릭 이벤트처리를 위한 클래스입니다.
 *
 */
class PushDialogClickListener implements View.OnClickListener {
	
	final PushDialog dialog;

    PushDialogClickListener(PushDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) public void onClick(View view) {
    	int id = view.getId();
    	
    	String toast = "";
    	String agree = "N";
    	
    	PrefStore store = new PrefStore(dialog.context);
    	
    	if (id == R.id.btn_agree) {
			agree = "Y";
			store.put("PREF_ALIM_VALUE", "Y"); //수신 동의 설정.
			toast = dialog.context.getString(R.string.push_on_toast_msg) + "\n%s (%s)";
		} else if (id == R.id.btn_cancel) {
			agree = "N";
			store.put("PREF_ALIM_VALUE", "N"); //수신 미동의 설정.
			toast = dialog.context.getString(R.string.push_off_toast_msg) + "\n%s (%s)";
		}

		dialog.dialog.dismiss();
		
		// The pattern gives a zero-padded year.month.day string.
		String dateText = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(new Date());
		
		// Fills the two %s slots with the shop name and then the date; a click from any other view
		// id leaves toast empty.
		toast = String.format(toast,
				AppConstants.cache.get(AppConstants.shopNameKey),
				dateText);
		
		AppUtils.showCenteredToast(dialog.context, toast);
		
		if(dialog.notificationOff) 
			new PushAgreeTask(dialog.context, true).execute(agree);
		else {
			store.put("PREF_AGREE_DIALOG", true);
			dialog.handler.sendEmptyMessage(0);
		}
    }
}
