/*
 * Runs the logged-in member's page on top of memberHelper's shared state. onCreate fills the
 * message list once from memberHelper.getNews and wires three buttons: the password dialog,
 * Account in edit mode, and logout. onResume rewrites the member's name each time the page comes
 * back. Password changes go through askPassword, which collects the old and new passwords.
 * changePassword then adds the logged-in user's ID and ROC birthday and calls
 * memberHelper.changePassword.
 */
package com.dradetor.mobile.hospital.binkun.home.function.member;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobile.hospital.binkun.Library.Common.DateHelper;
import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.UserItem;
import com.dradetor.mobile.hospital.binkun.Library.data.UserItemNews;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.MemberHelper;
import com.dradetor.mobile.hospital.binkun.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in member's page: name, messages, change password, edit account and log out.
 */
public class PushNewsList extends FMActivate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_list);
        setFunctionTheme();

        ListView base = findViewById(R.id.base);
        // The adapter wraps the list getNews returns and onResume does not rebind it, so messages
        // are loaded only when the page is created.
        base.setAdapter(new MyCustomAdapter(this, Databall.Share().memberHelper.getNews()));

        findViewById(R.id.changePwdButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPassword();
            }
        });
        findViewById(R.id.updateAccountButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(Account.IS_EDIT, true);
                intent.setClass(PushNewsList.this, Account.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.logoutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logout is called before finish, so the screen beneath resumes after the logout
                // has been requested.
                Databall.Share().memberHelper.logout();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Edits made in Account show up on return.
        if (Databall.Share().memberHelper.isLogin()) {
            ((TextView) findViewById(R.id.memberNameTextView)).setText(Databall.Share().memberHelper.getLoginUserItem().getName());
        }
    }

    private void askPassword() {
        final View view = getLayoutInflater().inflate(R.layout.two_data_inputdialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle("變更密碼");
        builder.setView(view);
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The first input is taken as the old password and the second as the new one; the
                // cancel button sends nothing.
                changePassword(((EditText) view.findViewById(R.id.editTextDialogUserInput)).getText().toString(),
                        ((EditText) view.findViewById(R.id.editTextDialogUserInput2)).getText().toString());
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    private void changePassword(String oldPassword, String newPassword) {
        // A member must be logged in, as the page itself needs: ID and birthday come from the
        // logged-in UserItem, not from input.
        UserItem user = Databall.Share().memberHelper.getLoginUserItem();
        JSONObject jData = new JSONObject();
        try {
            jData.put("userid", user.getIdNumber());
            // The birthday is held in its show form, so it is converted to the ROC string the
            // request carries, the same conversion Account uses in edit mode.
            jData.put("birthdate", DateHelper.fromROCShowStringToRocString(user.getBirthdayCH()));
            jData.put("password", oldPassword);
            jData.put("newpassword", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showCover();
        Databall.Share().memberHelper.changePassword(jData, new MemberHelper.MemberCallback() {
            @Override
            public void DidFinish(boolean success, String desc) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideCover();
                        // The reply's desc is shown whatever the outcome, and the page stays open
                        // either way.
                        showAlertDialog("變更密碼", desc);
                    }
                });
            }
        });
    }

    /**
     * A non-static inner adapter, so getLayoutInflater in getView is the activity's method. Each
     * call inflates a new member_news_cell and fills it with the message and with date and time
     * joined by one space.
     */
    public class MyCustomAdapter extends ArrayAdapter<UserItemNews> {

        public MyCustomAdapter(Context context, ArrayList<UserItemNews> objects) {
            super(context, R.layout.member_news_cell, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View theView = getLayoutInflater().inflate(R.layout.member_news_cell, parent, false);
            UserItemNews item = getItem(position);
            ((TextView) theView.findViewById(R.id.dateTextView)).setText(item.getDate() + " " + item.getTime());
            ((TextView) theView.findViewById(R.id.memoTextView)).setText(item.getMessage());
            return theView;
        }
    }
}
