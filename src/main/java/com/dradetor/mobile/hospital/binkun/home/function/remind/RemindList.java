/*
 * Lists the stored reminders and lets the user add or remove them. reloadData copies the keys of
 * Databall's remindInfo, sorts them, appends the "99" marker and sets a fresh adapter. That
 * adapter draws each key's entry with toShowString and draws the marker as an add row. Tapping the
 * add row or its button launches RemindAddNewDataInput through the result launcher, and RESULT_OK
 * triggers reloadData. Tapping a reminder asks for confirmation, then removes its key, saves and
 * reloads.
 */
package com.dradetor.mobile.hospital.binkun.home.function.remind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradetor.mobile.hospital.binkun.Library.Common.Constant;
import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.Schedule_Item;
import com.dradetor.mobile.hospital.binkun.Library.data.UserItem;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.BookingHelper;
import com.dradetor.mobile.hospital.binkun.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindList extends FMActivate {

    private ListView base;
    private UserItem saveUserItem;
    private int index;
    private ArrayList<String> showDataList;
    private MyCustomAdapter myCustomAdapter;

    /**
     * Registered as a field initializer so it exists before the activity starts, which the
     * androidx result API requires.
     */
    public ActivityResultLauncher<Intent> startFMActivityForResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Constant.Result_Finish from the add screen closes this screen as well.
                    if (result.getResultCode() == Constant.Result_Finish) {
                        backToMenu();
                    }
                    // Checked separately from Result_Finish; RemindAddNewDataInput sets RESULT_OK
                    // after storing a reminder.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        reloadData();
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_base);
        setFunctionTheme();
        // Created if absent, as on the add screen, so both screens work with the one helper held
        // by Databall.
        if (Databall.Share().bookingHelper == null){
            Databall.Share().bookingHelper = new BookingHelper();
        }
        showDataList = new ArrayList<>();
        base = findViewById(R.id.base);
        // Rows map to keys by position in showDataList, which getView also reads, so a tap acts on
        // the row it shows.
        base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NSLog(String.valueOf(position));
                String key = showDataList.get(position);
                if (key.equals("99")){
                    addRemind();
                } else {
                    cancelRemind(key);
                }
            }
        });
        // Built once here and again after every add or removal.
        reloadData();
    }
    /**
     * Rebuilds the list from remindInfo each time and replaces the adapter instead of updating it.
     * Keys are sorted as strings, so "10" comes before "9".
     */
    public void reloadData(){
        showDataList.clear();
        for (String key : Databall.Share().remindInfo.keySet()){
            showDataList.add(key);
        }
        Collections.sort(showDataList);
        // "99" marks the trailing "add new reminder" row
        showDataList.add("99");
        myCustomAdapter = new MyCustomAdapter(this, R.layout.remind_list_item_cell, showDataList);
        base.setAdapter(myCustomAdapter);
    }
    public class MyCustomAdapter extends ArrayAdapter<String> {
        public MyCustomAdapter(@NonNull Context context,
                               int resource,
                               @NonNull ArrayList<String> objects) {
            super(context, resource, objects);}

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View view;
            // The row kind depends on the key: the "99" marker gets the add layout, and any other
            // key gets its stored entry's toShowString text.
            String key = showDataList.get(position);
            if (key.equals("99")){
                view = inflater.inflate(R.layout.remind_add_item_cell,parent,false);
                ImageButton addImageButton = view.findViewById(R.id.addNewRemindImageButton);
                addImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addRemind();
                    }
                });
            } else {
                view = inflater.inflate(R.layout.remind_list_item_cell,parent,false);
                final Schedule_Item item = Databall.Share().remindInfo.get(key);
                TextView memoTextView = view.findViewById(R.id.memoTextView);
                memoTextView.setText(item.toShowString());
            }
            return view;
        }
    }

    private void addRemind(){
        Intent intent = new Intent();
        intent.setClass(this, RemindAddNewDataInput.class);
        startFMActivityForResult.launch(intent);
    }
    /**
     * Looks the entry up before asking so its toAskCancelString fills the prompt; only a yes
     * answer removes it.
     */
    private void cancelRemind(String key){
        final Schedule_Item item = Databall.Share().remindInfo.get(key);
        popupMessage("取消掛號", item.toAskCancelString(), "我要取消提醒",
                "我按錯了", new Callback() {
                    @Override
                    public void userSelect(boolean yesOrNo) {
                        if (yesOrNo) {
                            JSONObject remindJson = item.toRemindData();
                            JSONObject cancelRegData = new JSONObject();
                            try {
                                cancelRegData.put("remind" , remindJson);
                            } catch (JSONException e) {

                            }
                            // Removes the key, saves, then reloads so the row disappears; a no
                            // answer leaves everything as it was.
                            Databall.Share().remindInfo.remove(key);
                            Databall.Share().saveRemind();
                            reloadData();
                        }
                    }
                });
    }
}
