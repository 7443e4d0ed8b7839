/*
 * Collects the details of a first-time patient and books the clinic slot chosen on the previous
 * screen. onCreate rebuilds the Schedule_Item from the JSON in the intent, builds a four-row form
 * prefilled with the ID and birthday, and shows it in a ListView through InputAdapter. The create
 * button copies typed text back into the field list, checks the required fields, and then calls
 * booking(), which sends the request through the shared bookingHelper. On success the slot is
 * stored as a reminder, and the user may save the ID and birthday before the screen returns to the
 * menu.
 */
package com.dradetor.mobile.hospital.binkun.home.function.booking;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dradetor.mobile.hospital.binkun.Library.Common.Constant;
import com.dradetor.mobile.hospital.binkun.Library.Common.DateHelper;
import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.FHCReturnItem;
import com.dradetor.mobile.hospital.binkun.Library.data.Schedule_Item;
import com.dradetor.mobile.hospital.binkun.Library.data.UserItem;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.BookingHelper;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.inputer.InputAdapter;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.inputer.InputFieldElement;
import com.dradetor.mobile.hospital.binkun.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OnLineBookingFirstClinicDataInputer extends FMActivate {
    /**
     * Row order matters: booking() reads index 2 as the name and index 3 as the phone. If the
     * intent has no extras, this stays null and is still handed to InputAdapter.
     */
    private ArrayList<InputFieldElement> inputFieldElements;
    private ListView base;
    private InputAdapter myCustomAdapter;

    private Schedule_Item scheduleItem;
    private String schedule_date;
    /**
     * Holds only the ID and birthday taken from the intent. The typed name and phone are never
     * copied into it, so these two values are all that addNewUserInfo can save.
     */
    private UserItem saveUserItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_firstclinicn_iputer);
        Bundle extras = getIntent().getExtras();
        setFunctionTheme();
        if (extras != null) {
            // Both keys are defined by OnlineBookingDataInput, which is also what OnlineBooking
            // fills. Only the extras bundle is checked for null, so a missing key gives null here.
            String bookingData = getIntent().getStringExtra(OnlineBookingDataInput.BookingData);
            Gson gson = new Gson();
            scheduleItem = gson.fromJson(bookingData, Schedule_Item.class);
            schedule_date = extras.getString(OnlineBookingDataInput.BookingDate);

            saveUserItem = new UserItem();
            saveUserItem.setIdNumber( getIntent().getStringExtra("PreInputUserID"));
            saveUserItem.setBirthday(getIntent().getStringExtra("PreInputUserBirthday"));

            // The raw birthday is converted to an ROC date string and then to its display form,
            // but only for the form field. saveUserItem keeps the raw value that booking() later
            // converts again.
            inputFieldElements = createData(saveUserItem.getIdNumber(), DateHelper.fromROCToROCShowString(DateHelper.toROCDateString(saveUserItem.getBirthday())));
        }

        base = findViewById(R.id.base);

        myCustomAdapter = new InputAdapter(this, R.layout.input_edit_cell, inputFieldElements);
        // The value callback stores a picker result in the element at buttonNumber, so
        // buttonNumber has to be an index into inputFieldElements.
        myCustomAdapter.initCustom(new int[]{R.mipmap.join_20_01, R.mipmap.join_20_02, R.mipmap.join_20_03, R.drawable.clear}, new InputAdapter.ValueCallback() {
            @Override
            public void inputValueDidFinish(int buttonNumber, String result) {
                inputFieldElements.get(buttonNumber).setValue(result);
            }
        }, new InputAdapter.EventCallback() {
            @Override
            public void buttonClick(int buttonNumber) {

            }
        });
        base.setAdapter(myCustomAdapter);

        base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {

            }
        });

        ImageButton createAccountButton = findViewById(R.id.createAccountButton);
        createAccountButton.setOnClickListener(this.createAccount);

        ImageButton clearButton = findViewById(R.id.clearButton);
        clearButton.setOnClickListener(this.clearData);
    }

    private final View.OnClickListener clearData = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This clears every row, including the prefilled ID and birthday. notifyDataSetChanged
            // is needed so the visible cells redraw with empty values.
            for (InputFieldElement element : inputFieldElements) element.setValue("");
            myCustomAdapter.notifyDataSetChanged();
        }
    };

    private final View.OnClickListener createAccount = new View.OnClickListener() {
        public void onClick(View v) {
            // Typing into a text row of type 0 or 4 does not update its element, so the text is
            // pulled from the cell tagged "Position-x" before validation. When findViewWithTag
            // finds no such cell, that row keeps the value it already had.
            for (int x = 0; x < inputFieldElements.size(); x++) {
                if (inputFieldElements.get(x).getType() == 0 || inputFieldElements.get(x).getType() == 4) {
                    NSLog(inputFieldElements.get(x).getTitle());
                    View cell = base.findViewWithTag("Position-" + x);
                    if (cell != null) {

                        EditText inputEditText = cell.findViewById(R.id.inputEditText);
                        inputFieldElements.get(x).setValue(inputEditText.getText().toString());
                    }
                }
            }

            for (InputFieldElement element : inputFieldElements) {
                // A getMust() of 0 marks a required row. The first empty required row shows an
                // alert with its title and stops the submit, so no request is sent.
                if (element.getMust() == 0) {
                    if (element.getValue().length() == 0) {
                        String displayMessage = element.getTitle() + "是必填項目，請不要空白";
                        showAlertDialog("初診掛號", displayMessage);
                        return;
                    }
                }
            }
            booking();

        }
    };

    /**
     * Builds the fixed form: ID, birthday, name and mobile phone, in that order. The first two
     * take the values passed in.
     */
    private ArrayList<InputFieldElement> createData(String user, String birthday) {
        ArrayList<InputFieldElement> result;
        result = new ArrayList<InputFieldElement>();

        //身分證字號，型態為文字
        result.add(new InputFieldElement("*身分證字號", user, "", 0, 0, 0, 10, 0,1));
        result.add(new InputFieldElement("*出生日期", birthday, "", 1, 1, 1, 10, 1,1));
        result.add(new InputFieldElement("*姓名", "", "", 0, 0, 1, 10, 0, 0));
        result.add(new InputFieldElement("*行動電話", "", "", 0, 0, 2, 10, 1, 0));


        return result;
    }

    /**
     * The cover is shown before the asynchronous call and hidden on the UI thread when the
     * callback runs. The userid and birthdate are taken from saveUserItem, not from the form rows,
     * and only name and tel come from the form.
     */
    public void booking() {
        showCover();
        try {
            JSONObject params = new JSONObject();
            params.put("userid", saveUserItem.getIdNumber());
            params.put("birthdate", DateHelper.toROCDateString(saveUserItem.getBirthday()));
            params.put("Rdate", schedule_date);
            params.put("sid" ,scheduleItem.getScheduleID());
            params.put("remind", scheduleItem.toRemindData(schedule_date));
            params.put("name", inputFieldElements.get(2).getValue());
            params.put("tel", inputFieldElements.get(3).getValue());

            Databall.Share().bookingHelper.startToFirstBooking(context, params, new BookingHelper.Callback() {
                @Override
                public void getDataDidFinish(int code, String message, FHCReturnItem fhcReturnItem) {
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    hideCover();
                                    // Here a code of 0 means the booking succeeded. Any other code
                                    // shows the server message as a failure.
                                    if (code == 0) {
                                        popupMessage("掛號完成", message, "確定", null, new FMActivate.Callback() {
                                            @Override
                                            public void userSelect(boolean finish) {
                                                // This runs only after the user dismisses the
                                                // success popup. The appointment number comes from
                                                // the response data, and a JSONException is
                                                // swallowed, so the reminder is saved either way.
                                                JSONObject data = fhcReturnItem.getData();
                                                scheduleItem.setSchedult_Date(schedule_date);

                                                try {
                                                    scheduleItem.setAppointment_no(data.getInt("appointment_no"));
                                                    // The reminder number is five before the
                                                    // appointment, with 1 as the floor up to 5. For
                                                    // example, appointment 12 gives 7 and appointment 5
                                                    // gives 1.
                                                    scheduleItem.setRemind_no((scheduleItem.getAppointment_no() <= 5) ? 1 : data.getInt("appointment_no") - 5);

                                                } catch (JSONException e) {
                                                }
                                                // The reminder is stored in the shared remindInfo
                                                // under the item's toRemindKey(), and saveRemind()
                                                // persists it before the user prompt.
                                                Databall.Share().remindInfo.put(scheduleItem.toRemindKey(), scheduleItem);
                                                Databall.Share().saveRemind();
                                                addNewUserInfo();
                                            }
                                        });
                                    } else {
                                        showAlertDialog("掛號失敗", message);
                                    }
                                }
                            }
                    );
                }
            });

        } catch (JSONException e) {
            // A failure while building the JSON params is rethrown unchecked, so the booking
            // request is never sent.
            throw new RuntimeException(e);
        }
    }
    /**
     * If the user already exists, the prompt is skipped. In every case the screen sets
     * Result_BackToLastPage and goes back to the menu, and the user is saved only on a "yes".
     */
    private void addNewUserInfo(){
        if (Databall.Share().setupItem.isUserExist(saveUserItem)) {
            setResult(Constant.Result_BackToLastPage);
            backToMenu();
        } else {
            popupMessage("", String.format("請問是否儲存 %s 的使用者資料", saveUserItem.getIdNumber()), "好，我要儲存", "不需要儲存", new FMActivate.Callback() {
                @Override
                public void userSelect(boolean yesNo) {
                    if (yesNo == true) {
                        Databall.Share().setupItem.getUserItems().add(saveUserItem);
                        Databall.Share().setupItem.save();
                    }
                    setResult(Constant.Result_BackToLastPage);
                    backToMenu();
                }
            });
        }
    }
}
