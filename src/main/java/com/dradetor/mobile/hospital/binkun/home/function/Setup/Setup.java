/*
 * Shows the saved default users and lets the user add or remove entries, writing each change to
 * storage immediately. The list view's adapter wraps the same list held by Databall's shared
 * SetupItem, so changes made through that SetupItem appear after notifyDataSetChanged without
 * copying. A new user is collected in a dialog: the birthday comes from InputHelper's picker and
 * the ID from the text field when Save is pressed.
 */
package com.dradetor.mobile.hospital.binkun.home.function.Setup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Common.InputHelper;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.SetupItem;
import com.dradetor.mobile.hospital.binkun.Library.data.UserItem;
import com.dradetor.mobile.hospital.binkun.R;

import java.util.ArrayList;

/**
 * The saved default users: each row can be removed, and a new one added with ID and birthday.
 * Every change is saved at once.
 */
public class Setup extends FMActivate {

    private MyCustomAdapter myCustomAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup);
        setFunctionTheme();

        // The shared SetupItem is loaded from storage only once; later screens reuse the one
        // already in memory.
        if (Databall.Share().setupItem == null)
            Databall.Share().setupItem = new SetupItem().load();

        myCustomAdapter = new MyCustomAdapter(this, Databall.Share().setupItem.getUserItems());
        ((ListView) findViewById(R.id.base)).setAdapter(myCustomAdapter);
        findViewById(R.id.addNewUserButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addUser();
            }
        });
    }

    private void addUser() {
        // A fresh UserItem for each dialog collects the picked birthday before the ID is read on
        // save.
        final UserItem user = new UserItem();
        final View view = getLayoutInflater().inflate(R.layout.setup_addnew, null);
        final Button birthdayButton = view.findViewById(R.id.birthdayButton);
        birthdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputHelper.getBirthdayTW(context, birthdayButton, new InputHelper.BirthdayTWCallback() {
                    @Override
                    public void inputCompletion(String string, String roc, String westernCalendar, String chinese) {
                        // string goes to birthday and chinese to birthdayCH, which the list later
                        // masks for display.
                        user.setBirthday(string);
                        user.setBirthdayCH(chinese);
                        birthdayButton.setText(chinese);
                    }
                });
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setTitle("新增預設使用者");
        builder.setView(view);
        builder.setPositiveButton("儲存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                user.setIdNumber(((EditText) view.findViewById(R.id.idEditText)).getText().toString());
                // Both an ID and a picked birthday are required; the ID text is not trimmed, so
                // spaces alone count as an ID.
                if (user.getIdNumber().length() == 0 || user.getBirthday() == null) {
                    showAlertDialog("新增預設使用者", "請輸入身分證字號與生日");
                } else {
                    // add replaces an entry with the same ID instead of adding a duplicate, and
                    // save stores the whole list before the view refreshes.
                    Databall.Share().setupItem.add(user);
                    Databall.Share().setupItem.save();
                    myCustomAdapter.notifyDataSetChanged();
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    public class MyCustomAdapter extends ArrayAdapter<UserItem> {

        public MyCustomAdapter(Context context, ArrayList<UserItem> objects) {
            super(context, R.layout.setup_show_cell, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row is inflated anew, so the delete listener is bound to this position's item.
            View theView = getLayoutInflater().inflate(R.layout.setup_show_cell, parent, false);
            final UserItem item = getItem(position);
            ((TextView) theView.findViewById(R.id.idTextView)).setText(item.toHideUserIDString());
            ((TextView) theView.findViewById(R.id.birthdayTextView)).setText(item.toHideBirthdayString());
            theView.findViewById(R.id.delButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupMessage("", String.format("請問是否刪除 %s 的使用者資料", item.toHideUserIDString()), "刪除", "取消", new Callback() {
                        @Override
                        public void userSelect(boolean isOK) {
                            if (isOK) {
                                // UserItem does not override equals here, so remove drops this
                                // exact object from the shared list, which is also the adapter's
                                // list.
                                Databall.Share().setupItem.getUserItems().remove(item);
                                Databall.Share().setupItem.save();
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
            return theView;
        }
    }
}
