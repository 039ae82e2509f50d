/*
 * Login screen with id and password fields, an invitation area toggled by a checkbox, and image
 * buttons handled in one onClick switch. Auth validates both fields, shows a loading dialog and
 * runs SslAuthTask; join reads a cached flag and either runs JoinContractTask or shows an alert.
 * The initially hidden ok button validates the friend id, stores it with a Base64 form of the
 * login id and runs RecommendCheckTask. Guest mode opens the shop's mobile web page and closes the
 * screen.
 */
package com.quavalio.powerapp.fourevamall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.LoadingDialog;

import java.io.File;

@SuppressLint("NewApi")
public class LoginActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    EditText editId;
    EditText editPwd;
    EditText editInvite;
    com.quavalio.powerapp.fourevamall.util.LoadingDialog loadingDialog;
    private LinearLayout friendLayout;
    CheckBox inviteCheck;
    String directLink;
    private String inviteEnabled;
    private LinearLayout rootLayout;
    private ImageView btnOk, btnAuth, btnJoin, btnSearch, btnGuest;
    private String inviteId;
    /**
     * Base64 form of the typed login id, set only after the friend id passes validation.
     */
    String encodedId;

    /**
     * Result of the latest validation, where true means a required field was empty.
     */
    private boolean hasError = false;

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        rootLayout = (LinearLayout) findViewById(R.id.root_layout);

        String introPath = getFilesDir() + "/intro.png";

        // A saved intro.png in the app's files directory becomes the background; without it the
        // layout's own background stays.
        if (new File(introPath).exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(introPath);

            BitmapDrawable drawable = new BitmapDrawable(bitmap);

            rootLayout.setBackgroundDrawable(drawable);
        }

        editId = (EditText) findViewById(R.id.edit_id);
        editPwd = (EditText) findViewById(R.id.edit_pwd);

        editInvite = (EditText) findViewById(R.id.edit_invite);

        friendLayout = (LinearLayout) findViewById(R.id.friend_value);

        inviteCheck = (CheckBox) findViewById(R.id.check01);

        btnOk = (ImageView) findViewById(R.id.btn_ok);
        btnAuth = (ImageView) findViewById(R.id.btn_auth);
        btnJoin = (ImageView) findViewById(R.id.btn_join);
        btnSearch = (ImageView) findViewById(R.id.btn_search);
        btnGuest = (ImageView) findViewById(R.id.btn_guest);

        btnOk.setOnClickListener(this);
        btnAuth.setOnClickListener(this);
        btnJoin.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        inviteCheck.setOnCheckedChangeListener(this);
        btnGuest.setOnClickListener(this);

        btnOk.setVisibility(View.GONE);

        // The cache must hold the invitation key, since equals is called on its value directly;
        // only the exact string false hides the invitation checkbox.
        inviteEnabled = (String) AppConstants.cache.get(AppConstants.isInvitationKey);

        if (inviteEnabled.equals("false")) {
            inviteCheck.setVisibility(View.GONE);
        }

        directLink = getIntent().getStringExtra("direct_link");

    }

    /**
     * Returns true when something is missing; the id is checked first, so with both fields empty
     * only the id toast appears and the id field gets focus.
     */
    private boolean validateLogin() {

        boolean error = true;

        if (editId.getText().toString().isEmpty()) {

            Toast.makeText(LoginActivity.this, "아이디를 입력하세요", Toast.LENGTH_SHORT).show();
            editId.requestFocus();

        } else if (editPwd.getText().toString().isEmpty()) {

            Toast.makeText(LoginActivity.this, "비밀번호를 입력하세요", Toast.LENGTH_SHORT).show();
            editPwd.requestFocus();

        } else {

            error = false;

        }

        return error;
    }

    /**
     * Returns true, with a toast and focus on the field, when the friend id is empty.
     */
    private boolean validateInvite() {
        boolean error = false;

        if (editInvite.getText().toString().isEmpty()) {
            Toast.makeText(LoginActivity.this, "친구 아이디를 입력하세요", Toast.LENGTH_SHORT).show();
            editInvite.requestFocus();
            error = true;
        }

        return error;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        LinearLayout.LayoutParams params = null;

        // The 20 margin is in pixels, as LayoutParams margins are; unchecking hides the area and
        // clears the friend id so an old value is not sent later.
        if (isChecked) {

            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.bottomMargin = 20;
            friendLayout.setLayoutParams(params);
            friendLayout.setVisibility(View.VISIBLE);
            editInvite.requestFocus();

        } else {

            friendLayout.setVisibility(View.GONE);
            editInvite.setText("");
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_join: {

                // Boolean.valueOf is true only for 'true' in any letter case; a missing entry or
                // any other text leads to the already-a-member alert.
                boolean isJoin = Boolean.valueOf((String) AppConstants.cache
                        .get(AppConstants.isJoinKey));

                if (isJoin) {
                    new JoinContractTask(this, this).execute();
                } else {

                    AlertDialog.Builder joinAlert = new AlertDialog.Builder(
                            this);
                    joinAlert.setMessage("이미 가입된 회원이므로 로그인 해 주세요.");
                    joinAlert.setPositiveButton(android.R.string.ok,
                            new LoginDismissListener(
                                    LoginActivity.this));
                    joinAlert.setCancelable(false).create().show();
                }

            }

            break;

            case R.id.btn_search: {
                Intent intent = new Intent(LoginActivity.this, SearchActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.btn_ok: {

                hasError = validateInvite();

                if (!hasError) {
                    inviteId = editInvite.getText().toString();
                    // With the DEFAULT flag the output ends in a newline, so an id of abc becomes
                    // 'YWJj' followed by a line break.
                    encodedId = Base64.encodeToString(editId.getText().toString().getBytes(), Base64.DEFAULT);
                    new RecommendCheckTask(LoginActivity.this, this).execute();
                }


            }

            break;

            case R.id.btn_auth:

                hasError = validateLogin();

                if (!hasError) {

                    // The loading dialog is kept in a package-visible field before SslAuthTask
                    // starts with this activity.
                    loadingDialog = LoadingDialog.createAndShow(LoginActivity.this, "", "", true, false, null);
                    new SslAuthTask(LoginActivity.this, this).execute();

                }
                break;

            case R.id.btn_guest: {

                // Guests are sent to the mobile page under homeUrl in an external viewer, and the
                // login screen closes.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(AppConstants.homeUrl + "/m/"));
                startActivity(intent);

                finish();

            }

            break;

        }

    }

}
