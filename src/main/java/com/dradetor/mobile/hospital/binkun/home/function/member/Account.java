/*
 * Builds one member form for two flows: creating a member, or editing the logged-in one. onCreate
 * wires a birthday picker that stores the ROC string for sending and shows the Chinese form on the
 * button. In edit mode it fills the form from memberHelper's logged-in UserItem and locks ID and
 * birthday. send gathers the fields into a JSON object and hands it to memberHelper.edit or
 * create. The isEdit flag decides both the form's shape and which call is made.
 */
package com.dradetor.mobile.hospital.binkun.home.function.member;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradetor.mobile.hospital.binkun.Library.Common.DateHelper;
import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Common.InputHelper;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.UserItem;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.MemberHelper;
import com.dradetor.mobile.hospital.binkun.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a member (from Login) or, started with IS_EDIT true (from PushNewsList), edits the
 * logged-in member's name, mobile and email. Name, mobile and email fields are found by their tags,
 * which are the keys sent to the server.
 */
public class Account extends FMActivate {

    /**
     * Intent extra key read in onCreate; PushNewsList sets it to true, and a start without it
     * defaults to creating a member.
     */
    public static final String IS_EDIT = "Is Edit Account";
    private EditText idEditText, pwdEditText;
    private Button birthdayButton;
    /**
     * ROC birthday string sent as birthdate; the picker callback sets it, or in edit mode it is
     * derived from the user's shown birthday, and it is sent empty if neither happened.
     */
    private String birthdayROC = "";
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_create);
        setFunctionTheme();

        isEdit = getIntent().getBooleanExtra(IS_EDIT, false);
        idEditText = findViewById(R.id.idEditText);
        pwdEditText = findViewById(R.id.pwdEditText);
        birthdayButton = findViewById(R.id.birthdayButton);
        birthdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputHelper.getBirthdayTW(context, birthdayButton, new InputHelper.BirthdayTWCallback() {
                    @Override
                    public void inputCompletion(String string, String roc, String westernCalendar, String chinese) {
                        birthdayROC = roc;
                        birthdayButton.setText(chinese);
                    }
                });
            }
        });

        Button sureButton = findViewById(R.id.sureButton);
        if (isEdit) {
            UserItem user = Databall.Share().memberHelper.getLoginUserItem();
            idEditText.setText(user.getIdNumber());
            idEditText.setEnabled(false);
            birthdayButton.setText(user.getBirthdayCH());
            birthdayButton.setEnabled(false);
            // The disabled button cannot change the birthday, so the value sent is converted from
            // the stored show string to the ROC string that requests carry.
            birthdayROC = DateHelper.fromROCShowStringToRocString(user.getBirthdayCH());
            field("name").setText(user.getName());
            field("mobile").setText(user.getPhone());
            field("email").setText(user.getEmail());
            // The password is hidden in edit mode and send leaves it out of the request, so an
            // edit never carries a password.
            pwdEditText.setVisibility(View.GONE);
            sureButton.setText("更新會員資料");
        }
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /**
     * Looks up an input inside R.id.inputArea by its tag, so each tag in the layout must equal the
     * JSON key that send uses for it.
     */
    private EditText field(String key) {
        return findViewById(R.id.inputArea).findViewWithTag(key);
    }

    private void send() {
        JSONObject jData = new JSONObject();
        try {
            jData.put("name", field("name").getText().toString());
            jData.put("userid", idEditText.getText().toString());
            jData.put("birthdate", birthdayROC);
            jData.put("mobile", field("mobile").getText().toString());
            jData.put("email", field("email").getText().toString());
            if (!isEdit) {
                jData.put("password", pwdEditText.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MemberHelper.MemberCallback callback = new MemberHelper.MemberCallback() {
            @Override
            public void DidFinish(boolean success, String desc) {
                // UI work is posted with runOnUiThread, so DidFinish may arrive on any thread; the
                // cover shown before the request is hidden before any dialog appears.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideCover();
                        if (success) {
                            showAlertDialogAndReturn("會員資訊", desc);
                        } else {
                            showAlertDialog("會員資訊", desc);
                        }
                    }
                });
            }
        };
        // The cover goes up before the request and stays until DidFinish hides it, whichever of
        // edit or create is called.
        showCover();
        if (isEdit) {
            Databall.Share().memberHelper.edit(jData, callback);
        } else {
            Databall.Share().memberHelper.create(jData, callback);
        }
    }
}
