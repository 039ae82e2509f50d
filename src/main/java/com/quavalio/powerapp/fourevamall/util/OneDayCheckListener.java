/*
 * Copies the checked state of a checkbox into PopupDialog.oneDayChecked, which onClick later uses
 * to decide whether to save today's date.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.widget.CompoundButton;

/**
 * 하루 동안 보지 않기 체크 상태를 PopupDialog에 반영하는 리스너
 */
class OneDayCheckListener implements CompoundButton.OnCheckedChangeListener {
    
    final PopupDialog dialog;
    
    OneDayCheckListener(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Checked gives true and unchecked gives false.
        if (isChecked) {
            dialog.oneDayChecked = true;
        } else {
            dialog.oneDayChecked = false;
        }
    }
}
