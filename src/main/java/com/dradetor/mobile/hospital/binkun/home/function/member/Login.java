/*
 * Drives the member login screen: a birthday picker fills birthdayROC, and three buttons lead to
 * login, password recovery or Account in create mode. login and forgetPassword each build a JSON
 * request from the ID field and birthdayROC, show the cover, call memberHelper, and hide the cover
 * on the main thread when the callback comes. Only a successful login leaves this screen, starting
 * FunctionsSelecter first when the default-login flag is set. Failures and the recovery reply are
 * shown in a dialog.
 */
package com.dradetor.mobile.hospital.binkun.home.function.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Common.InputHelper;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.MemberHelper;
import com.dradetor.mobile.hospital.binkun.R;
import com.dradetor.mobile.hospital.binkun.home.FunctionsSelecter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Member login with ID, birthday and password. Started with "IS for DefaultLogin" true, the menu
 * has finished itself, so a successful login opens it again; otherwise this screen just closes.
 */
public class Login extends FMActivate {

    private EditText idEditText, pwdEditText;
    private Button birthdayButton;
    private String birthdayROC = "";
    /**
     * Read from the "IS for DefaultLogin" extra, false when it is missing, in which case a
     * successful login only finishes this screen.
     */
    private boolean isDefaultLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_login);
        setFunctionTheme();

        isDefaultLogin = getIntent().getBooleanExtra("IS for DefaultLogin", false);
        idEditText = findViewById(R.id.idEditText);
        pwdEditText = findViewById(R.id.pwdEditText);
        birthdayButton = findViewById(R.id.birthdayButton);
        birthdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputHelper.getBirthdayTW(context, birthdayButton, new InputHelper.BirthdayTWCallback() {
                    @Override
                    public void inputCompletion(String string, String roc, String westernCalendar, String chinese) {
                        // The ROC form is what the requests send; the Chinese form is only shown
                        // on the button.
                        birthdayROC = roc;
                        birthdayButton.setText(chinese);
                    }
                });
            }
        });

        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.forgetPwdButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPassword();
            }
        });
        findViewById(R.id.createAccountButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No IS_EDIT extra is put, so Account opens in create mode with the password field
                // shown.
                Intent intent = new Intent();
                intent.setClass(Login.this, Account.class);
                startActivity(intent);
            }
        });
    }

    private void login() {
        JSONObject jData = new JSONObject();
        try {
            jData.put("userid", idEditText.getText().toString());
            jData.put("birthdate", birthdayROC);
            jData.put("password", pwdEditText.getText().toString());
            // The device token kept in Databall goes with the login request, and type is always
            // sent as the number 3.
            jData.put("token", Databall.Share().getTokenString());
            jData.put("type", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showCover();
        Databall.Share().memberHelper.verification(jData, true, new MemberHelper.MemberCallback() {
            @Override
            public void DidFinish(boolean success, String desc) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideCover();
                        // On failure finish is not reached, so the screen stays open with the
                        // server's desc in a dialog and the user can try again.
                        if (!success) {
                            showAlertDialog("會員登入", desc);
                            return;
                        }
                        // finish runs on every success; with the default-login flag the menu is
                        // started first, so the user lands back on it.
                        if (isDefaultLogin) {
                            Intent intent = new Intent();
                            intent.setClass(Login.this, FunctionsSelecter.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Sends only the ID and birthday; the reply's desc is shown whether or not it succeeded, and
     * the screen stays open.
     */
    private void forgetPassword() {
        JSONObject jData = new JSONObject();
        try {
            jData.put("userid", idEditText.getText().toString());
            jData.put("birthdate", birthdayROC);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showCover();
        Databall.Share().memberHelper.forgetPassword(jData, new MemberHelper.MemberCallback() {
            @Override
            public void DidFinish(boolean success, String desc) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideCover();
                        showAlertDialog("忘記密碼", desc);
                    }
                });
            }
        });
    }
}
