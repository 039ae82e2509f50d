/*
 * Builds and shows a modal dialog, from a layout the caller supplies, that asks whether to receive
 * push notifications. show runs setupDialog with the notificationOff flag. setupDialog wires both
 * buttons to one PushDialogClickListener, can replace the message text, and sizes the window to
 * 80% of the display width. The listener reads context, notificationOff, dialog and handler from
 * this object, and dialog is null until show has run.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavalio.powerapp.fourevamall.R;
import com.quavalio.powerapp.fourevamall.SettingsHandler;

/**
 * 푸시 수신 여부를 확인하기 위한 다이얼로그 표시를 위한 클래스입니다.
 *
 */
public class PushDialog {
	
    private View view;
    Dialog dialog;  
    Context context;
    /**
     * Callers set this before show; true swaps in the "push is off" message and makes the click
     * listener send the choice to the server instead of notifying handler.
     */
    boolean notificationOff;
    SettingsHandler handler;
    
    /**
     * A single listener serves both buttons and tells them apart by view id.
     */
    private View.OnClickListener clickListener = new PushDialogClickListener(this);
    
    public PushDialog(Context context, View view, SettingsHandler handler)
    {
    	this.view = view;
    	this.context = context;
    	this.handler = handler;
    }    
    
    @SuppressLint("NewApi")
    private void setupDialog(boolean isOff)
    {
        Button agreeButton = (Button)view.findViewById(R.id.btn_agree);
        Button cancelButton = (Button)view.findViewById(R.id.btn_cancel);
        
        TextView title = (TextView) view.findViewById(R.id.push_dialog_title);
        TextView msg = (TextView) view.findViewById(R.id.push_dialog_message);        

        agreeButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        
        // When isOff is false, the layout's own message text is kept.
        if(isOff)
        	msg.setText("푸시알림이 해제된 상태입니다.\r\n" + "앱설치 고객님께만 드리는 혜택 가득한 쇼핑 정보를 받아보시겠습니까?");
        
        dialog = new Dialog(context);
        // Neither the back key nor a touch outside closes the dialog, so it stays open until a
        // button's listener dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);
        
        Context c = context.getApplicationContext();
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        Point size = new Point();
        
        int textWidth = 0;

        // Display.getSize is used on newer API levels and getWidth on older ones. For example, a
        // 1080 px wide display gives an 864 px window and a text width of 691 px (864 × 0.8,
        // truncated).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            wm.getDefaultDisplay().getSize(size);
            params.width = (int) (size.x * 0.8);
            textWidth = (int) (params.width * 0.8);
        } else {
            params.width = (int) (wm.getDefaultDisplay().getWidth() * 0.8); 
            textWidth = (int) (params.width * 0.8);
        }
        title.setWidth(textWidth);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        msg.setWidth(textWidth);
        msg.setGravity(Gravity.CENTER_HORIZONTAL);
        // Writes the edited attributes back so the window applies the new width; changing params
        // alone does not notify the window.
        dialog.getWindow().setAttributes(params);
    }
    
    /**
     * Each call builds a new Dialog, so a change to notificationOff made before show takes effect.
     */
    public void show()
    {
    	setupDialog(notificationOff);
    	dialog.show();
    }
}
