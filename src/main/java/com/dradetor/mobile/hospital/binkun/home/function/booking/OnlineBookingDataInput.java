/*
 * Collects a patient's ID number and birthday, then books the schedule slot and date passed in
 * through the intent extras. The listeners write the input into saveUserItem: the text watcher
 * copies the ID on each change, and the birthday picker stores both birthday strings it returns.
 * When saved users exist, a dialog on start offers to prefill the form from one of them.
 * Submitting shows a cover, calls the shared BookingHelper and, on the UI thread, either stores a
 * reminder and offers to save the user, moves to first-visit booking on code 2, or shows the
 * failure message.
 */
package com.dradetor.mobile.hospital.binkun.home.function.booking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.mobile.hospital.binkun.Library.Common.Constant;
import com.dradetor.mobile.hospital.binkun.Library.Common.DateHelper;
import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Common.InputHelper;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.FHCReturnItem;
import com.dradetor.mobile.hospital.binkun.Library.data.Schedule_Item;
import com.dradetor.mobile.hospital.binkun.Library.data.SetupItem;
import com.dradetor.mobile.hospital.binkun.Library.data.UserItem;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.BookingHelper;
import com.dradetor.mobile.hospital.binkun.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 輸入身分證字號與生日預約掛號
 */
public class OnlineBookingDataInput extends FMActivate {
    /**
     * Extra keys: BookingDate holds the schedule date string and BookingData holds a Schedule_Item
     * as Gson JSON. Both are read in onCreate and passed on to the first-visit screen under the
     * same keys.
     */
    public static final String BookingDate = "Booking Date";
    public static final String BookingData = "Booking Data";
    private Constant.InputFunctionType type;
    private ImageButton sure_btn, clearData_btn;
    private Button birthday_btn;
    private EditText idEditText;
    private TextView birthdayTextview;
    private Schedule_Item scheduleItem;
    /**
     * The form's current data. clearData and initUserInfo replace it rather than edit it, and the
     * text watcher always writes into whichever item this field holds at that moment.
     */
    private UserItem saveUserItem;
    private String schedule_date;

    /**
     * Sending IME_ACTION_DONE after clearing focus lets the default editor action hide the soft
     * keyboard before a picker opens or the fields are cleared.
     */
    private void clearIdEditTextFocus(){
        idEditText.clearFocus();
        idEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private final View.OnClickListener getBirthday = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearIdEditTextFocus();
            // The picker is anchored to the tapped button. Both the button and the label show the
            // Chinese-formatted text, but only birthdayEN, stored through setBirthday, is later
            // converted and sent.
            InputHelper.getBirthdayTW(context, (Button) v, new InputHelper.BirthdayTWCallback() {
                @Override
                public void inputCompletion(String birthdayEN, String year, String month, String birthdayCH) {
                    birthday_btn.setText(birthdayCH);
                    birthdayTextview.setText(birthdayCH);
                    saveUserItem.setBirthdayCH(birthdayCH);
                    saveUserItem.setBirthday(birthdayEN);
                }
            });
        }
    };
    private final View.OnClickListener startBooking = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is sent while the ID is null or empty or no birthday has been picked; a
            // toast asks for the data instead.
            if (saveUserItem.getIdNumber() == null || saveUserItem.getBirthday() == null || saveUserItem.getIdNumber().length() == 0) {
                Toast.makeText(context, "請輸入身分證字號與生日等掛號資訊", Toast.LENGTH_SHORT).show();
                return;
            }

            // The request carries userid, the birthday converted by DateHelper.toROCDateString,
            // Rdate as the slot date, sid as the schedule ID and the reminder data built for that
            // date.
            JSONObject data = new JSONObject();
            try {
                data.put("userid", saveUserItem.getIdNumber());
                data.put("birthdate", DateHelper.toROCDateString(saveUserItem.getBirthday()));
                data.put("Rdate", schedule_date);
                data.put("sid", scheduleItem.getScheduleID());
                data.put("remind", scheduleItem.toRemindData(schedule_date));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The cover stays up for the whole request; each result branch below begins by calling
            // hideCover.
            showCover();
            Databall.Share().bookingHelper.startToBooking(context, data, new BookingHelper.Callback() {
                @Override
                public void getDataDidFinish(final int code, final String message, final FHCReturnItem fhcReturnItem) {

                    // The result is handled through runOnUiThread so that dialogs and views are
                    // only touched on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideCover();
                            // Result codes: 0 is a completed booking, 2 asks whether this is a
                            // first visit, and any other code is shown as a failure.
                            if (code == 0) {
                                popupMessage("掛號完成", message, "確定", null, new Callback() {
                                    @Override
                                    public void userSelect(boolean isOK) {
                                        // Runs once the user dismisses the success message. The
                                        // schedule item receives the booked date and the returned
                                        // appointment_no, and then serves as the reminder stored
                                        // under its own key.
                                        JSONObject retData = fhcReturnItem.getData();

                                        scheduleItem.setSchedult_Date(schedule_date);
                                        try {
                                            scheduleItem.setAppointment_no(retData.getInt("appointment_no"));
                                            // Remind number is the appointment number minus 5,
                                            // with a floor of 1 up to 5. For example, 12 gives 7
                                            // and 5 gives 1.
                                            scheduleItem.setRemind_no(scheduleItem.getAppointment_no() <= 5 ? 1 : retData.getInt("appointment_no") - 5);
                                        } catch (JSONException e){}

                                        // The reminder is stored and persisted before
                                        // addNewUserInfo runs, because every path through that
                                        // method ends in backToMenu.
                                        Databall.Share().remindInfo.put(scheduleItem.toRemindKey(), scheduleItem);
                                        Databall.Share().saveRemind();
                                        addNewUserInfo();
                                    }
                                });
                            }else if (code == 2)
                            {
                                popupMessage("是初診嗎？", message, "對，我要初診掛號", "不對，我在檢查一下掛號資料", new Callback() {
                                    @Override
                                    public void userSelect(boolean isOK) {
                                        // Only the positive button forwards the user; the other
                                        // button just closes the dialog and leaves the form as it
                                        // was entered.
                                        if (isOK)
                                        {
                                            // The bundle prefills the first-visit screen with the
                                            // ID and the birthdayEN form of the birthday. It also
                                            // forwards both booking extras, with the schedule item
                                            // serialized again by Gson.
                                            Bundle bundle = new Bundle();
                                            bundle.putString("PreInputUserID", saveUserItem.getIdNumber());
                                            bundle.putString("PreInputUserBirthday", saveUserItem.getBirthday());
                                            bundle.putString(BookingDate, schedule_date);
                                            bundle.putString(BookingData, new Gson().toJson(scheduleItem));

                                            Intent intent = new Intent();
                                            intent.setClass(OnlineBookingDataInput.this, OnLineBookingFirstClinicDataInputer.class);
                                            intent.putExtras(bundle);
                                            startFMActivityForResult.launch(intent);
                                        }
                                    }
                                });
                            }
                            else
                            {
                                showAlertDialog("掛號失敗", message);
                            }
                        }
                    });

                }
            });
        }
    };
    private final View.OnClickListener clearData = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("aaa", "OK!!");
            clearIdEditTextFocus();
            // Replaced rather than mutated, so nothing of the last entry stays. This must happen
            // before setText("") so the text watcher writes into the new item.
            saveUserItem = new UserItem();
            // Emptying idEditText fires the watcher, which writes an empty ID into the new item.
            birthday_btn.setText("");
            birthdayTextview.setText("");
            idEditText.setText("");
            idEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.booking_input);

        Bundle bundle = getIntent().getExtras();
        // The saved settings are loaded only when the shared Databall does not hold them yet. The
        // check at the end of onCreate reads their user list.
        if ((Databall.Share().setupItem) == null)
            Databall.Share().setupItem =  new SetupItem().load();

        // Without extras, scheduleItem and schedule_date stay null.
        if (bundle != null) {
            scheduleItem = new Gson().fromJson(getIntent().getStringExtra(BookingData), Schedule_Item.class);
            schedule_date = bundle.getString(BookingDate);
        }
        setFunctionTheme();
        // Must be set before the text watcher is attached, since onTextChanged writes into it.
        saveUserItem = new UserItem();

        sure_btn = findViewById(R.id.sureButton);
        sure_btn.setOnClickListener(startBooking);
        clearData_btn = findViewById(R.id.clearDataButton);
        clearData_btn.setOnClickListener(clearData);
        birthday_btn = findViewById(R.id.birthdayButton);
        birthday_btn.setOnClickListener(getBirthday);
        birthdayTextview = findViewById(R.id.birthdayTextview);

        idEditText = findViewById(R.id.idEditText);
        idEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The ID is written on each change, into the form's own item.
                saveUserItem.setIdNumber(idEditText.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The prefill offer appears only when at least one user has been saved.
        if (Databall.Share().setupItem.getUserItems().size() > 0)
            askUserName();
    }

    /**
     * The dialog cannot be cancelled by tapping outside it. On OK, a single saved user is
     * prefilled at once and several saved users open the picker. Cancel leaves the form empty.
     */
    private void askUserName()
    {
        AlertDialog.Builder dlg = new AlertDialog.Builder(OnlineBookingDataInput.this, R.style.AlertDialogStyle);

        dlg.setTitle("訊息提示");
        dlg.setMessage("請問是否以預設使用者身份掛號?");
        dlg.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Databall.Share().setupItem.getUserItems().size() == 1){
                    saveUserItem = Databall.Share().setupItem.getUserItems().get(0);
                    initUserInfo();
                }
                else
                    selectUserInfo();
            }
        });
        dlg.setNegativeButton("取消", null);
        dlg.setCancelable(false);

        dlg.show();
    }

    private void initUserInfo()
    {
        // The form works on a copy of the chosen user's ID and birthday, so editing them leaves
        // the saved entry as it is.
        UserItem chosen = saveUserItem;
        saveUserItem = new UserItem();
        saveUserItem.setBirthday(chosen.getBirthday());
        saveUserItem.setBirthdayCH(chosen.getBirthdayCH());
        // setText fires the text watcher, which writes the ID into the new copy; this only works
        // because the copy was assigned to saveUserItem first.
        idEditText.setText(chosen.getIdNumber());
        birthdayTextview.setText(saveUserItem.getBirthdayCH());
        birthday_btn.setText(saveUserItem.getBirthdayCH());
    }

    private void selectUserInfo()
    {
        // The list has one row per saved user, showing the masked ID and birthday, plus a final
        // row for manual entry. With 2 users, rows 0 and 1 pick a user, and row 2 fails the which
        // < size check, so the form stays as it is.
        String[] listStrings = new String[Databall.Share().setupItem.getUserItems().size() + 1];

        for (int i = 0; i < Databall.Share().setupItem.getUserItems().size(); i++)
        {
            UserItem item = Databall.Share().setupItem.getUserItems().get(i);
            listStrings[i] = item.toHideUserIDString() + " " + item.toHideBirthdayString();
        }
        listStrings[Databall.Share().setupItem.getUserItems().size()] = "我要自行填入";

        showItemsDialog(context, "請選擇預設使用者資訊", listStrings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < Databall.Share().setupItem.getUserItems().size()){
                    saveUserItem = Databall.Share().setupItem.getUserItems().get(which);
                    initUserInfo();
                }
            }
        });
    }

    /**
     * If setupItem reports this user as already saved, the method returns to the menu at once.
     * Otherwise it offers to save the user first, and either answer then returns to the menu.
     */
    private void addNewUserInfo(){
        if (Databall.Share().setupItem.isUserExist(saveUserItem)){
            // user already saved
            backToMenu();
        }else {
            popupMessage("", String.format("請問是否儲存 %s 的使用者資料", saveUserItem.getIdNumber()), "好，我要儲存",
                    "不需要儲存", new Callback() {
                        @Override
                        public void userSelect(boolean isOK) {
                            if (isOK){
                                // Adds the form's own item, which is a copy when the form was
                                // prefilled, and writes the settings to storage.
                                Databall.Share().setupItem.getUserItems().add(saveUserItem);
                                Databall.Share().setupItem.save();
                            }
                            backToMenu();
                        }
                    });
        }
    }
}
