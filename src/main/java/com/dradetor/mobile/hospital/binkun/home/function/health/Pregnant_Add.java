/*
 * Lets the member enter or clear a due date and save it through the member helper. A date picker
 * limited to tomorrow through 280 days ahead fills the display text and a field holding the value
 * to send. The save button rejects an empty value, calls updateDueDate, copies the value into the
 * cached login user and opens the list the caller came from. The caller's menu type arrives as an
 * intent extra and decides which list that is.
 */
package com.dradetor.mobile.hospital.binkun.home.function.health;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Common.InputHelper;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.MemberHelper;
import com.dradetor.mobile.hospital.binkun.R;
import com.dradetor.mobile.hospital.binkun.home.FunctionsSelecter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Locale;

public class Pregnant_Add extends FMActivate {

    private TextView dueTextView;
    private ImageButton dueImageButton;
    /**
     * Value sent by updateDueDate; empty means nothing has been picked or it was cleared, and
     * saving is refused.
     */
    private String dueDateString = "";
    /**
     * Extra key callers use to pass their menu type.
     */
    public static final String PregnantFunctionType = "Type of Function";
    /**
     * Stays -1 when no type is given; gotoNextPage treats that like any non-obstetrics type.
     */
    private int functionType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pregnant_add);
        setFunctionTheme();

        if(getIntent().getExtras() != null) {
            functionType = getIntent().getIntExtra(PregnantFunctionType, -1);
        }

        ((TextView)findViewById(R.id.nameTextView)).setText(Databall.Share().memberHelper.getLoginUserItem().getName());
        dueTextView = findViewById(R.id.bithdayTextview);
        dueImageButton = findViewById(R.id.dueImageButton);
        dueImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Allowed range runs from tomorrow to 280 days after today.
                Calendar cstart = Calendar.getInstance(Locale.TAIWAN);
                cstart.add(Calendar.DAY_OF_MONTH, 1);
                Calendar cend = Calendar.getInstance(Locale.TAIWAN);
                cend.add(Calendar.DAY_OF_MONTH, 280);

                InputHelper.getBookingDate(context, dueTextView.getText().toString() , InputHelper.InputHelperDateDisplayType.TW, cstart.getTime(), cend.getTime(), new InputHelper.DateCallback() {
                    @Override
                    public void inputCompletion(View theView, String dateString, String shortDateString, String dueDateString, String showDateString) {

                        // dateString is parsed as yyyyMMdd, and the day difference to today is
                        // only printed. For example, a date ten days ahead gives -10.
                        LocalDate startDate = LocalDate.parse(dateString,
                                DateTimeFormatter.ofPattern("yyyyMMdd")); 
                        LocalDate endDate = LocalDate.now(); 

                        long diff = ChronoUnit.DAYS.between(startDate, endDate);
                        System.out.println("Days: " + diff); 

                        dueTextView.setText(showDateString);
                        // The callback's dueDateString parameter shadows the field, so the field
                        // is set through Pregnant_Add.this.
                        Pregnant_Add.this.dueDateString = dueDateString;
                    }
                });
            }
        });

        ImageButton updateDueButton = findViewById(R.id.updateDueButton);
        ImageButton refillButton = findViewById(R.id.refillButton);

        updateDueButton.setOnClickListener(functionClick);
        refillButton.setOnClickListener(functionClick);
    }

    private View.OnClickListener functionClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Both buttons share this listener and are told apart by their view tags: tag 101
            // saves and any other tag clears.
            String tag = v.getTag().toString();

            if(tag.equals("101")) {

                if(dueDateString.length() > 0) {

                    showCover();

                    Databall.Share().memberHelper.updateDueDate(dueDateString, new MemberHelper.MemberCallback() {
                        @Override
                        public void DidFinish(boolean success, String errormessage) {

                            runOnUiThread(()-> {
                                hideCover();
                                if(success) {
                                    // Keeps the cached login user in step with the saved due date
                                    // so later screens read the new value.
                                    Databall.Share().memberHelper.getLoginUserItem().setPregnant(dueDateString);
                                    gotoNextPage();
                                }
                                else {
                                    showAlertDialog("更新預產期", errormessage);
                                }
                            });
                        }
                    });
                }
                else {
                    showAlertDialog("更新預產期", "預產期資訊不可空白");
                }
            }
            else {

                dueDateString = "";
                dueTextView.setText("");
            }
        }
    };

    private void gotoNextPage() {

        Intent intent = new Intent();
        // Only the obstetrics type opens Obstetrics_List; every other value, including -1, opens
        // Education_List. The activity then finishes so Back does not return to the form.
        if(functionType == FunctionsSelecter.MainMenuTypeObstetrics) {
            intent.setClass(this, Obstetrics_List.class);
        }
        else {
            intent.setClass(this, Education_List.class);
        }
        startActivity(intent);
        finish();
    }
}
