/*
 * Builds one reminder in three steps and stores it: the user picks a date from the booking
 * helper's schedule dates, then one schedule entry of that date, then types an appointment number
 * and a reminder number. The chosen values live in fields that the listeners and a three-row
 * adapter share. Each pick updates those fields and calls notifyDataSetChanged, and the adapter
 * redraws every row from them. The add button checks the steps in order, writes the numbers and
 * date onto the chosen entry, and stores it in Databall's remindInfo. It then sets RESULT_OK and
 * leaves through backToMenu. If the schedule is not loaded yet, onCreate fetches it behind a
 * cover.
 */
package com.dradetor.mobile.hospital.binkun.home.function.remind;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradetor.mobile.hospital.binkun.Library.Common.Constant;
import com.dradetor.mobile.hospital.binkun.Library.Common.DateHelper;
import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.FHCReturnItem;
import com.dradetor.mobile.hospital.binkun.Library.data.Schedule_Day;
import com.dradetor.mobile.hospital.binkun.Library.data.Schedule_Item;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.BookingHelper;
import com.dradetor.mobile.hospital.binkun.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindAddNewDataInput extends FMActivate {
    private ImageButton addRemind_btn , clearData_btn;
    private ListView base;

    private Constant.InputFunctionType type;
    private MyCustomAdapter myCustomAdapter;

    /**
     * Completion flags for step 1 (date chosen) and step 2 (schedule entry chosen); picking a new
     * date sets step 2 back to false.
     */
    private boolean[] inputStep;
    private int[] inputNumbers;     //第一個是預約號,第二個是提醒號
    /**
     * Raw date string as held in the booking helper's schedule_Date list; it is the key for
     * looking the day up in schedule, and DateHelper converts it only for display.
     */
    private String schedule_date;
    /**
     * Entries of the chosen day in the order the last entry dialog showed them, so the dialog's
     * index selects the same entry.
     */
    private ArrayList<Schedule_Item> scheduleList;
    /**
     * Entry picked in step 2; the adapter and the add button read it only once inputStep[1] is
     * true.
     */
    private Schedule_Item remindItem;

    private final View.OnClickListener addNewRemind = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks run in step order and stop at the first missing one, so only one message is
            // shown; -1 in inputNumbers means that number was never entered.
            if (!inputStep[0]){
                showAlertDialog("", "請選擇 Step1 看診日期");
            } else if (!inputStep[1]){
                showAlertDialog("", "請選擇 Step2 看診資訊");
            } else if (inputNumbers[0] == -1){
                showAlertDialog("", "請選擇 Step3 預約號碼");
            } else if (inputNumbers[1] == -1){
                showAlertDialog("", "請選擇 Step3 提醒號碼");
            } else {
                // The numbers and date are written onto the picked entry itself, which then
                // becomes the stored reminder.
                remindItem.setAppointment_no(inputNumbers[0]);
                remindItem.setRemind_no(inputNumbers[1]);
                remindItem.setSchedult_Date(schedule_date);
                JSONObject remindJson = new JSONObject();
                try {
                    remindJson.put("remind" , remindItem.toRemindData());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reminder is keyed by its toRemindKey, the same key RemindList later sorts,
                // shows and removes by.
                Databall.Share().remindInfo.put(remindItem.toRemindKey(), remindItem);
                Databall.Share().saveRemind();

                // RESULT_OK makes RemindList rebuild its list so the new reminder appears.
                setResult(Activity.RESULT_OK);
                backToMenu();
            }
        }
    };
    /**
     * Resets to the same state onCreate starts from. The fields are cleared because every row is
     * re-inflated, and setToNumberCell writes no text while a number is -1.
     */
    private final View.OnClickListener clearData = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            remindItem = null;
            inputStep = new boolean[]{false, false};
            inputNumbers = new int[]{-1 , -1};
            schedule_date = null;
            myCustomAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Offers the schedule dates as a list; labels are built in list order, so the dialog's index
     * maps straight back to the same date.
     */
    private final View.OnClickListener selectRemindDate = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String[] dates = new String[Databall.Share().bookingHelper.schedule_Date.size()];
            for (int  i = 0 ; i < Databall.Share().bookingHelper.schedule_Date.size() ; i++){
                // Only the first element of the DateHelper result is used as the label, matching
                // what row 0 shows after the pick.
                dates[i] = DateHelper.toROCShowString(Databall.Share().bookingHelper.schedule_Date.get(i))[0];
            }
            FMActivate.showItemsDialog(context, "請選擇提醒日期", dates, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    schedule_date = Databall.Share().bookingHelper.schedule_Date.get(which);
                    inputStep[0] = true;
                    // A new date invalidates the earlier entry choice, so step 2 must be done
                    // again before the add button accepts.
                    inputStep[1] = false;
                    myCustomAdapter.notifyDataSetChanged();
                }
            });
        }
    };
    /**
     * Lists every entry of the chosen day across all its shifts, sorted, for step 2; without a
     * chosen date it only shows a prompt.
     */
    private final View.OnClickListener selectScheduleItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (inputStep[0]){
                // Cleared first so repeated taps do not append the same entries again.
                scheduleList.clear();
                Schedule_Day day = Databall.Share().bookingHelper.schedule.get(schedule_date);
                for (int i : day.getShifts().keySet()){
                    for (Schedule_Item item : day.getShifts().get(i)){
                        scheduleList.add(item);
                    }
                }
                // Sorting by toSortkey gives the dialog a fixed order regardless of how the shifts
                // map iterates its keys.
                Collections.sort(scheduleList, (obj1, obj2) -> obj1.toSortkey().compareTo(obj2.toSortkey()));
                String[] items = new String[scheduleList.size()];
                int index = 0 ;
                for(Schedule_Item item : scheduleList){
                    items[index] = item.toRemind();
                    index++;
                }
                FMActivate.showItemsDialog(context, "\"請選擇提醒診間資訊", items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // scheduleList is read when the dialog answers, so it must not change
                        // between showing the dialog and this pick.
                        remindItem = scheduleList.get(which);
                        inputStep[1] = true;
                        myCustomAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                showAlertDialog("提醒您" , "請先選擇看診日期");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_addnew);
        setFunctionTheme();
        // Every value starts unset: both steps false and both numbers -1, the sentinel the add
        // button checks.
        inputStep = new boolean[]{false, false};
        inputNumbers = new int[]{-1 , -1};
        schedule_date = null;
        scheduleList = new ArrayList<>();
        addRemind_btn = findViewById(R.id.addRemindButton);
        addRemind_btn.setOnClickListener(addNewRemind);
        clearData_btn = findViewById(R.id.clearDataButton);
        clearData_btn.setOnClickListener(clearData);
        base = findViewById(R.id.base);
        // The array only fixes the row count at three; its null items are never read, since
        // getView draws each row from its position and the fields.
        myCustomAdapter = new MyCustomAdapter(this, R.layout.remind_step12_item_cell, new String[3]);
        base.setAdapter(myCustomAdapter);

        // The booking helper is shared through Databall, so it is created here only when no screen
        // has made one yet.
        if (Databall.Share().bookingHelper == null){
            Databall.Share().bookingHelper = new BookingHelper();
        }
        // A null schedule means it has not been loaded; the cover stays up until the fetch reports
        // back, whatever its result code.
        if (Databall.Share().bookingHelper.schedule == null) {
            showCover();
            Databall.Share().bookingHelper.startToGetData(context, null, new BookingHelper.Callback() {
                @Override
                public void getDataDidFinish(int iFHCResultCode, String strResultMsg, FHCReturnItem returnItem) {
                    // hideCover is posted to the UI thread so it runs there whichever thread
                    // delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideCover();
                        }
                    });
                }
            });
        }
    }
    public class MyCustomAdapter extends ArrayAdapter<String> {

        public MyCustomAdapter(@NonNull Context context, int resource, @NonNull String[] objects) {
            super(context, resource, objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // Rows 0 and 1 share one layout: row 0 is the date step and row 1 the entry step; row
            // 2 holds the number inputs.
            if (position < 2){

                View view = inflater.inflate(R.layout.remind_step12_item_cell,parent,false);
                ImageButton dueImageButton = view.findViewById(R.id.dueImageButton);
                TextView idTextView = view.findViewById(R.id.idTextView);
                if (position == 0){
                    // The button image and text show whether the step is done: done shows the
                    // chosen value, not done shows empty text.
                    if (inputStep[0]){
                        dueImageButton.setBackgroundResource(R.drawable.remind_01_02_00);
                        idTextView.setText(DateHelper.toROCShowString(schedule_date)[0]);
                    } else {
                        dueImageButton.setBackgroundResource(R.drawable.remind_01_01_00);
                        idTextView.setText("");
                    }
                    dueImageButton.setOnClickListener(selectRemindDate);
                } else {
                    if (inputStep[1]){
                        dueImageButton.setBackgroundResource(R.drawable.remind_02_02_00);
                        idTextView.setText(remindItem.toRemind());
                    } else {
                        dueImageButton.setBackgroundResource(R.drawable.remind_02_01_00);
                        idTextView.setText("");
                    }
                    dueImageButton.setOnClickListener(selectScheduleItem);
                }
                return view;
            } else {
                View view = inflater.inflate(R.layout.remind_step3_item_cell, parent, false);
                return setToNumberCell(view , position);
            }
        }
    }

    /**
     * Fills row 2 and wires its two number fields to inputNumbers[0] (appointment) and
     * inputNumbers[1] (reminder); returns the same view it was given.
     */
    private View setToNumberCell(View view , int position){
        final EditText appoNoEditText = view.findViewById(R.id.appoNoEditText);
        // Only values above 0 are shown on rebuild, so a stored 0 shows as empty here, while the
        // focus listeners below do show it.
        if (inputNumbers[0] > 0){
            appoNoEditText.setText("看診號:" + inputNumbers[0]);
        }
        final EditText remindNoEditText = view.findViewById(R.id.remindNoEditText);
        if (inputNumbers[1] > 0){
            remindNoEditText.setText("提醒號:" + inputNumbers[1]);
        }
        // DONE drops focus, which turns the typed number into its labelled form through the focus
        // listener.
        appoNoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    appoNoEditText.clearFocus();
                }
                // Returning false leaves the platform's own handling of the action in place.
                return false;
            }
        });
        remindNoEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    remindNoEditText.clearFocus();
                }
                return false;
            }
        });
        // Show the labelled number when unfocused and the bare number while editing
        appoNoEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    // With inputNumbers[0] at 12, gaining focus shows "12" for editing and losing
                    // it shows "看診號:12"; at -1 the text is left as it is.
                    if (inputNumbers[0] >= 0) {
                        appoNoEditText.setText("看診號:" + inputNumbers[0]);
                    }
                } else {
                    if (inputNumbers[0] > -1) {
                        appoNoEditText.setText(String.valueOf(inputNumbers[0]));
                    }
                }
            }
        });
        remindNoEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    if (inputNumbers[1] >= 0) {
                        remindNoEditText.setText("提醒號:" + inputNumbers[1]);
                    }
                } else {
                    if (inputNumbers[1] > -1) {
                        remindNoEditText.setText(String.valueOf(inputNumbers[1]));
                    }
                }
            }
        });

        appoNoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                NSLog(String.valueOf(s));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typed digits update the number on each change; for example, typing "1" then "2"
                // sets 1 and then 12. Deleting all text keeps the last number, because empty text
                // is skipped.
                if (appoNoEditText.getText().toString().length()>0) {
                    try{
                        inputNumbers[0] = Integer.parseInt(appoNoEditText.getText().toString());
                    } catch (NumberFormatException e){
                        // The labelled form set on focus loss fires this watcher too. That form
                        // fails plain parsing, so the part after ':' is used, e.g. "看診號:12" gives
                        // 12. Digits too many for an int have no ':' and keep the last number.
                        if (appoNoEditText.getText().toString().contains(":"))
                            inputNumbers[0] = Integer.parseInt(appoNoEditText.getText().toString().split(":") [1]);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        remindNoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same parsing as the appointment field, feeding inputNumbers[1]; the labelled
                // "提醒號:" form is read back through the part after ':'.
                if (remindNoEditText.getText().toString().length() > 0){
                    try {
                        inputNumbers[1] = Integer.parseInt(remindNoEditText.getText().toString());
                    } catch (NumberFormatException e){
                        if (remindNoEditText.getText().toString().contains(":"))
                            inputNumbers[1] = Integer.parseInt(remindNoEditText.getText().toString().split(":")[1]);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sends DONE to both fields and drops their focus, so both show their labelled form and
        // number entry ends with one tap.
        ImageButton hideMe = view.findViewById(R.id.hideMe);
        hideMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appoNoEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                appoNoEditText.clearFocus();
                remindNoEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
                remindNoEditText.clearFocus();
            }
        });
        return view;
    }
}
