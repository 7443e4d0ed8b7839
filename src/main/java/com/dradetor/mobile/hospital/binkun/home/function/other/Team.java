/*
 * Shows the doctor team list from the shared Databall memo item, with a photo for each doctor,
 * expandable education or speciality text, and a button that opens online booking for that doctor.
 * onCreate clears every item's P1 and P2 flags and binds the list to MyCustomAdapter. getView
 * builds each row, and its button handlers flip those flags on the shared TeamItem objects, so the
 * open state survives when a row is rebuilt on scroll. P1 goes with the education text and P2 with
 * the speciality text, and the handlers keep at most one of them set.
 */
package com.dradetor.mobile.hospital.binkun.home.function.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.TeamItem;
import com.dradetor.mobile.hospital.binkun.R;
import com.dradetor.mobile.hospital.binkun.home.function.booking.OnlineBooking;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class Team extends FMActivate
{
    /**
     * Extra key under which showSchedule passes the doctor name to OnlineBooking.
     */
    public static final String SCHEDULE_DOC_Name = "Special Doctor Name";
    private MyCustomAdapter myCustomAdapter;

    private ListView base;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_base);
        setFunctionTheme();

        base = findViewById(R.id.base);
        base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NSLog(String.valueOf(position));
            }
        });

        // Clearing both flags on entry makes every row start collapsed, because the flags live on
        // shared objects that outlast this screen.
        for( TeamItem item : Databall.Share().getMemoList.memoItem.getTeamlist() ){
            item.setP1(false);
            item.setP2(false);
        }
        myCustomAdapter = new MyCustomAdapter(this,
                R.layout.team_data_cell,
                Databall.Share().getMemoList.memoItem.getTeamlist());
        base.setAdapter(myCustomAdapter);
    }

    private void showSchedule(String doctorName) {
        Intent intent = new Intent();
        intent.setClass(this, OnlineBooking.class);
        Bundle bundle = new Bundle();
        bundle.putString(SCHEDULE_DOC_Name, doctorName);
        intent.putExtras(bundle);
        startFMActivityForResult.launch(intent);
    }
    public class MyCustomAdapter extends ArrayAdapter<TeamItem>
    {
        public MyCustomAdapter(Context context, int layoutID, ArrayList<TeamItem> list)
        {
            super(context, layoutID, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows read straight from the shared team list by position, which is the same list
            // given to the adapter, and each row is inflated anew instead of reusing convertView.
            LayoutInflater inflater = getLayoutInflater();

            //由list位置讀取資料
            TeamItem currentListData = Databall.Share().getMemoList.memoItem.getTeamlist().get(position);

            //產生cell畫面
            View nowView = inflater.inflate(R.layout.team_data_cell, parent, false);

            //填入Dept內容
            TextView deptTextView = nowView.findViewById(R.id.deptTextView);
            deptTextView.setText(currentListData.getDeptName());
            //填入Title內容
            TextView titleTextView = nowView.findViewById(R.id.titleTextView);
            titleTextView.setText(currentListData.getTitle());
            //填入Doctor內容
            TextView doctorTextView = nowView.findViewById(R.id.doctorTextView);
            doctorTextView.setText(currentListData.getName());
            //填入picture內容
            ImageView pictureView = nowView.findViewById(R.id.picture);
            // The photo path is <files dir>/doctor/<pictureID>.png, so ID 7 gives
            // files/doctor/7.png. When that file is absent, the same name is loaded from the
            // remote base with Picasso.
            String fileName =  context.getFilesDir() + "/doctor/" +
                    currentListData.getPictureID() + ".png";
            if (! new File(fileName).exists()){
                Picasso.get().load("https://cdn.example/team/clinic/"
                        + currentListData.getPictureID()
                        + ".png")
                        .into(pictureView);
            }
            else {
                pictureView.setImageBitmap(BitmapFactory.decodeFile(fileName));
            }
            //填入Memo內容
            TextView memoTextView = nowView.findViewById(R.id.memoTextView);

            // The education and speciality buttons share one memo text view, so opening one
            // replaces the other's text.
            ImageButton expBtn = nowView.findViewById(R.id.expImageButton);
            expBtn.setTag(position);
            expBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentListData and selected are the same item. Clearing P2 first keeps the
                    // flags exclusive: with the speciality open, a tap here sets P2 false, finds
                    // P1 false and shows the education text instead.
                    currentListData.setP2(false);
                    TeamItem selected = Databall.Share().getMemoList.memoItem.getTeamlist().get(position);
                    if (selected.isP1()) {
                        selected.setP1(false);
                        memoTextView.setVisibility(View.GONE);
                    } else {
                        selected.setP1(true);
                        memoTextView.setText(selected.getEducational());
                        memoTextView.setVisibility(View.VISIBLE);
                    }
                }
            });
            ImageButton specBtn = nowView.findViewById(R.id.specImageButton);
            specBtn.setTag(position);
            specBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the education button: with the education open, a tap here clears P1
                    // and opens the speciality, and a second tap on this button closes it.
                    currentListData.setP1(false);
                    TeamItem selected =  Databall.Share().getMemoList.memoItem.getTeamlist().get(position);
                    if (selected.isP2()){
                        selected.setP2(false);
                        memoTextView.setVisibility(View.GONE);
                    }
                    else{
                        selected.setP2(true);
                        memoTextView.setText(selected.getSpeciality());
                        memoTextView.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Re-applies a saved open state when the row is rebuilt. If both flags were set, the
            // P2 check runs last, so the speciality text would show.
            if (currentListData.isP1()){
                memoTextView.setText(currentListData.getEducational());
                memoTextView.setVisibility(View.VISIBLE);
            }
            if (currentListData.isP2()){
                memoTextView.setText(currentListData.getSpeciality());
                memoTextView.setVisibility(View.VISIBLE);
            }

            ImageButton scheduleBtn = nowView.findViewById(R.id.scheduleImageButton);
            scheduleBtn.setTag(position);
            scheduleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The doctor's name, not the position, is what OnlineBooking receives.
                    TeamItem selected =  Databall.Share().getMemoList.memoItem.getTeamlist().get(position);
                    showSchedule(selected.getName());
                }
            });
            return nowView;
        }
    }
}
