/*
 * Shows obstetric insurance and payment notes for the current pregnancy. It requests the data from
 * the member helper, parses the JSON reply with Gson, fills the name, due date and week, then
 * builds a list whose length follows the number of payment entries in the first week. The first
 * health-list item is kept in a field that getView reads for every row, so it is set before the
 * adapter is attached. A failed request, or a week with no health list, leads to Pregnant_Add with
 * the obstetrics type; the reset button clears the due date and returns to the menu.
 */
package com.dradetor.mobile.hospital.binkun.home.function.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobile.hospital.binkun.Library.Common.DateHelper;
import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.Health_Obstetrics_Data;
import com.dradetor.mobile.hospital.binkun.Library.data.Health_Obstetrics_Pay_Data;
import com.dradetor.mobile.hospital.binkun.Library.data.Obstetrics_WeekData;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.MemberHelper;
import com.dradetor.mobile.hospital.binkun.R;
import com.dradetor.mobile.hospital.binkun.home.FunctionsSelecter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Obstetrics_List extends FMActivate {

    private ListView base;
    private MyCustomAdapter myCustomAdapter;
    /**
     * First entry of the first week's health list; it holds the insurance text and payment list
     * that the adapter reads.
     */
    private Health_Obstetrics_Data health_Obstetrics_Data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.obstetrics_list);
        setFunctionTheme();

        base = findViewById(R.id.base);

        // The cover stays up until the request's callback runs.
        showCover();
        Databall.Share().memberHelper.getObstetrics(new MemberHelper.MemberCallback() {
            @Override
            public void DidFinish(boolean success, String message) {

                // Posted to the UI thread because views and dialogs are touched from a callback
                // that may arrive on another thread.
                runOnUiThread(() -> {

                   hideCover();
                    if(success) {

                        Gson gson = new Gson();
                        // Writes the raw reply to the debug log.
                        Log.d("aa", message);

                        ArrayList<Obstetrics_WeekData> obstetrics_weekDataArrayList = gson.fromJson(message, new TypeToken<ArrayList<Obstetrics_WeekData>>() {}.getType());
                        // An empty array leaves the header fields and the list unfilled, with no
                        // dialog.
                        if(obstetrics_weekDataArrayList.size() > 0) {

                            Obstetrics_WeekData obstetrics_weekData = obstetrics_weekDataArrayList.get(0);
                            // An empty or missing health list means the stored due date has passed,
                            // so the user is asked to enter a new one, as Education_List does.
                            if(obstetrics_weekData.getHealthList() == null || obstetrics_weekData.getHealthList().isEmpty()) {
                                showAlertDialog("", "所填寫的預產期已過，請重新填寫", new Callback() {
                                    @Override
                                    public void userSelect(boolean b) {
                                        gotoPregnant_Add();
                                    }
                                });
                                // Leaves the lambda so no header or list is built for a due date
                                // that has passed.
                                return;
                            }
                            health_Obstetrics_Data = obstetrics_weekData.getHealthList().get(0);
                            ((TextView)findViewById(R.id.nameTextView)).setText(obstetrics_weekData.getName());
                            ((TextView)findViewById(R.id.dueTextView)).setText("預產期：" + DateHelper.toROCShowString(obstetrics_weekData.getDue(), 1));
                            ((TextView)findViewById(R.id.pregantTextView)).setText("妊娠期：" + obstetrics_weekData.getWeek() + "週");

                            // Row count is one insurance row, plus one payment header row and one
                            // row per payment when there is at least one payment. For three
                            // payments that is 1 + 1 + 3 = 5 rows; for none, or a null list, it is
                            // 1.
                            ArrayList<Integer> integerArrayList = new ArrayList<>();
                            integerArrayList.add(1);//Title

                            if(health_Obstetrics_Data.getPays() != null) {

                                if(health_Obstetrics_Data.getPays().size() > 0){
                                    integerArrayList.add(1);//Payment Title
                                }

                                for(int i = 0 ; i < health_Obstetrics_Data.getPays().size() ; i++) {
                                    integerArrayList.add(1);
                                }
                            }

                            // The resource passed here does not decide what is drawn; getView
                            // picks the layout by position.
                            myCustomAdapter = new MyCustomAdapter(context, R.layout.obstetrics_pay_title_cell, integerArrayList);
                            base.setAdapter(myCustomAdapter);
                        }
                    }
                    else {
                        // On failure the message is shown, and the user is then sent to enter a
                        // due date.
                        showAlertDialog("", message, new Callback() {
                            @Override
                            public void userSelect(boolean b) {
                                gotoPregnant_Add();
                            }
                        });
                    }
                });
            }
        });

        ImageButton resetBtn = findViewById(R.id.resetBtn);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm choice sends the removal request.
                popupMessage("清除資料","是否確定要清除預產期資訊","我要清除資料","我按錯了",new Callback() {
                    @Override
                    public void userSelect(boolean isOK) {

                        if(isOK) {
                            showCover();
                            Databall.Share().memberHelper.removeDueDate(new MemberHelper.MemberCallback() {
                                @Override
                                public void DidFinish(boolean success, String message) {
                                    runOnUiThread(() -> {

                                        hideCover();
                                        if(success) {
                                            // After clearing, the page goes back to the menu
                                            // instead of showing data that was just removed.
                                            showAlertDialog("清除預產期", "預產期資訊已經清除完成。", new Callback() {
                                                @Override
                                                public void userSelect(boolean b) {
                                                    backToMenu();
                                                }
                                            });
                                        }
                                        else {
                                            showAlertDialog("清除資料失敗", message);
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    private void gotoPregnant_Add() {

        Bundle bundle = new Bundle();
        // Tags Pregnant_Add with the obstetrics menu type so that after saving it returns to this
        // list, and finishes this activity.
        bundle.putInt(Pregnant_Add.PregnantFunctionType, FunctionsSelecter.MainMenuTypeObstetrics);
        Intent intent = new Intent();
        intent.setClass(this, Pregnant_Add.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Adapter whose Integer items only set the row count; the content comes from
     * health_Obstetrics_Data.
     */
    public class MyCustomAdapter extends ArrayAdapter<Integer> {

        public MyCustomAdapter(Context context, int resource, ArrayList<Integer> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater layoutInflater = getLayoutInflater();
            View theView = null;

            // Position 0 is the insurance text and 1 the payment header; from 2 on, each row shows
            // the payment at position minus 2, so row 4 shows payment 2. A new view is inflated on
            // every call.
            if(position == 0) {
                theView = layoutInflater.inflate(R.layout.obstetrics_title_cell, parent, false);
                TextView contentTextView = theView.findViewById(R.id.memoTextView);
                contentTextView.setText(health_Obstetrics_Data.getInsurance());
            }
            else if(position == 1) {
                theView = layoutInflater.inflate(R.layout.obstetrics_pay_title_cell, parent, false);
            }
            else {
                theView = layoutInflater.inflate(R.layout.obstetrics_pay_memo_cell, parent, false);
                TextView payItemTextView = theView.findViewById(R.id.payItemTextView);
                TextView memoTextView = theView.findViewById(R.id.memoTextView);
                Health_Obstetrics_Pay_Data health_Obstetrics_Pay_Data  = health_Obstetrics_Data.getPays().get(position - 2);
                payItemTextView.setText(health_Obstetrics_Pay_Data.getPayitem());
                memoTextView.setText(health_Obstetrics_Pay_Data.getMemo());
            }
            return theView;
        }
    }
}
