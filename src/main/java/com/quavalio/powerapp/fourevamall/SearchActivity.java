/*
 * Collects a name and email, checks that neither is empty and then starts FindIdPasswordTask with
 * this activity. validateInput shows a toast and moves focus to the first empty field, and the
 * task is started only when both fields are filled. stateView is package-private, so other classes
 * of the package can reach it.
 */
package com.quavalio.powerapp.fourevamall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

@SuppressLint("NewApi")
public class SearchActivity extends Activity implements View.OnClickListener {
    private boolean searching 	= false;
    EditText nameEdit;
    EditText emailEdit;
    private Button okButton;

    TextView stateView; // 알림 메시지 보여주는 곳

    // 이름, 회원정보 입력창이 비었는지 확인하는 메소드 (정상적 = false, 비정상적 = true)
    private Boolean validateInput() {
        Boolean blankCheck;
        String messageResult = "";

        if (nameEdit.getText().toString().isEmpty()) {
            messageResult = "이름을 입력하세요";
            blankCheck = true;
            Toast.makeText(this, messageResult, Toast.LENGTH_SHORT).show();
            nameEdit.requestFocus();
        }else if(emailEdit.getText().toString().isEmpty()) {
            messageResult = "이메일 주소를 입력하세요";
            blankCheck = true;
            Toast.makeText(this, messageResult, Toast.LENGTH_SHORT).show();
            emailEdit.requestFocus();
        }else {
            blankCheck = false;
        }

        return blankCheck;
    }

    // 확인 버튼을 눌렀을때 작동함
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 확인
            case R.id.btn_ok: {
                // searching holds the blank result, so a false value is what lets the task start.
                searching = validateInput();
                if(!searching)
                    new FindIdPasswordTask(this, this).execute();
                break;
            }

            default: {
                break;
            }
        }
    }

    // 화면을 초기화한다
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);

        // 각 뷰 설정
        nameEdit = (EditText) findViewById(R.id.edit_name);
        emailEdit = (EditText) findViewById(R.id.edit_email);
        okButton = (Button) findViewById(R.id.btn_ok);
        stateView=(TextView) findViewById(R.id.search_state);

        // 리스너를 붙인다
        okButton.setOnClickListener(this);
    }
}
