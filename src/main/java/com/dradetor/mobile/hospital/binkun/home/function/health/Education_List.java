/*
 * Shows a pregnancy health-education page. On creation it asks the member helper for education
 * data, parses the JSON reply with Gson, fills the name, due date and gestational week, and lists
 * two text cells drawn from the first week item. That item is shared state: the adapter and the
 * more button both read it, so it is set before the adapter is attached, and the button ignores
 * taps until then. A failed request, or a record with no week data, sends the user to Pregnant_Add
 * and finishes this page; the reset button clears the due date and returns to the menu.
 */
package com.dradetor.mobile.hospital.binkun.home.function.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobile.hospital.binkun.Library.Common.DateHelper;
import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.Health_Education_Data;
import com.dradetor.mobile.hospital.binkun.Library.data.Health_Education_Item;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.MemberHelper;
import com.dradetor.mobile.hospital.binkun.R;
import com.dradetor.mobile.hospital.binkun.home.FunctionsSelecter;
import com.dradetor.mobile.hospital.binkun.home.function.other.WebView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class Education_List extends FMActivate {

    /**
     * List that shows the two memo cells once the data arrives.
     */
    private ListView base;
    private MyCustomAdapter myCustomAdapter;
    /**
     * First week item of the first record; null until the education request succeeds with a
     * non-empty health list.
     */
    private Health_Education_Item health_Education_Item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.education_list);
        setFunctionTheme();

        base = findViewById(R.id.base);

        // The cover stays up until the request's callback runs, on success or failure.
        showCover();
        Databall.Share().memberHelper.getEducation(new MemberHelper.MemberCallback() {
            @Override
            public void DidFinish(boolean success, String message) {
                // The callback may come from another thread, so view changes and dialogs are
                // posted to the UI thread.
                runOnUiThread( () -> {
                    hideCover();
                    if(success) {

                        Gson gson = new Gson();
                        // The reply in message is a JSON array; only its first record is used.
                        ArrayList<Health_Education_Data> health_Education_DataArrayList = gson.fromJson(message, new TypeToken<ArrayList<Health_Education_Data>>() {
                        }.getType());

                        // An empty array leaves the header fields and the list unfilled and shows
                        // no dialog.
                        if(health_Education_DataArrayList.size() > 0) {

                            Health_Education_Data health_Education_Data = health_Education_DataArrayList.get(0);
                            if(health_Education_Data.getHealthList() != null && health_Education_Data.getHealthList().size() > 0) {
                                // Stored before the adapter is created, because getView reads it
                                // for every row.
                                health_Education_Item = health_Education_Data.getHealthList().get(0);
                                ((TextView)findViewById(R.id.nameTextView)).setText(health_Education_Data.getName());
                                ((TextView)findViewById(R.id.dueTextView)).setText("預產期：" + DateHelper.toROCShowString(health_Education_Data.getDue(), 1));
                                ((TextView)findViewById(R.id.pregantTextView)).setText("妊娠期：" + health_Education_Data.getWeek() + "週");
                                // The values are placeholders and only the count matters: two
                                // rows, where row 0 is the reminder and row 1 the growth text.
                                ArrayList<Integer> integerArrayList = new ArrayList<>();
                                integerArrayList.add(1);
                                integerArrayList.add(1);
                                myCustomAdapter = new MyCustomAdapter(context, R.layout.education_memo_cell, integerArrayList);
                                base.setAdapter(myCustomAdapter);
                            }
                            else {
                                // Dismissing the alert by either choice opens Pregnant_Add, since
                                // the callback ignores isOK.
                                showAlertDialog("", "所填寫的預產期已過，請重新填寫", new Callback() {
                                    @Override
                                    public void userSelect(boolean isOK) {
                                        gotoPregnant_Add();
                                    }
                                });
                            }
                        }
                    }
                    else {
                        // On failure the message is shown as-is, and the user is then sent to
                        // enter a due date.
                        showAlertDialog("", message, new Callback() {
                            @Override
                            public void userSelect(boolean isOK) {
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
                // Only the confirm choice, isOK true, sends the removal request.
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
                                            // After a successful clear the page returns to the
                                            // menu instead of staying on data that was just
                                            // removed.
                                            showAlertDialog("清除預產期", "預產期資訊已經清除完成。", new Callback() {
                                                @Override
                                                public void userSelect(boolean b) {
                                                    backToMenu();
                                                }
                                            });
                                        }
                                        else {
                                            // On failure the user stays on this page with the data
                                            // still shown.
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

        ImageButton instructionBtn = findViewById(R.id.instructionBtn);
        instructionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, Education_Instruction.class);
                startActivity(intent);
            }
        });

        ImageButton moreBtn = findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until a week has loaded there is no item, and so no link to open.
                if (health_Education_Item == null) return;

                Bundle bundle = new Bundle();
                // Opens the item's education URL in the in-app WebView under a fixed function
                // title.
                bundle.putString(WebView.SHOW_URL, health_Education_Item.getEducationURL());
                bundle.putString(WebView.FUN_Name,"衛教資訊");
                Intent intent = new Intent();
                intent.setClass(context, WebView.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens Pregnant_Add tagged with the health-education menu type, so that after saving a due
     * date it comes back to this list rather than the obstetrics one. It also finishes this
     * activity so Back does not land on the unfilled page.
     */
    private void gotoPregnant_Add() {

        Bundle bundle = new Bundle();
        bundle.putInt(Pregnant_Add.PregnantFunctionType, FunctionsSelecter.MainMenuTypeHealthEducation);
        Intent intent = new Intent();
        intent.setClass(this, Pregnant_Add.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Adapter whose Integer items only set the row count; each row's content comes from
     * health_Education_Item.
     */
    public class MyCustomAdapter extends ArrayAdapter<Integer> {

        public MyCustomAdapter(Context context, int resource, ArrayList<Integer> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater layoutInflater = getLayoutInflater();
            // A new cell is inflated on every call; convertView is not reused.
            View theView = layoutInflater.inflate(R.layout.education_memo_cell, parent, false);

            ImageView titleImageView = theView.findViewById(R.id.titleImageView);
            TextView memoTextView = theView.findViewById(R.id.memoTextView);

            // Position 0 shows the reminder with its icon; any other position, which here is only
            // 1, shows the growth text.
            if(position == 0) {
                titleImageView.setBackgroundResource(R.mipmap.healthedu_11_01);
                memoTextView.setText(health_Education_Item.getReminder());
         }
            else {
                titleImageView.setBackgroundResource(R.mipmap.healthedu_11_02);
                memoTextView.setText(health_Education_Item.getGrowth());
            }

            return theView;
        }
    }
}
