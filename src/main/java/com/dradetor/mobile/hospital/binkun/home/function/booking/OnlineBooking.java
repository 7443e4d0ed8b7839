/*
 * Shows the bookable clinic sessions for each date and starts the booking of a chosen slot.
 * onCreate makes sure the shared bookingHelper exists and loads the schedules, optionally for a
 * doctor name passed in from Team. A code of 200 selects the first date. DateAdapter shows a
 * horizontal row of date buttons, and tapping one sets nowSelectDateIndex and rebuilds the slot
 * list through showScheduleByDate. The slot list is an array of int[] rows that MyCustomAdapter
 * draws as a footer, a shift title or a slot cell. Tapping a bookable slot asks for confirmation
 * and opens OnlineBookingDataInput with the date and the slot as JSON.
 */
package com.dradetor.mobile.hospital.binkun.home.function.booking;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradetor.mobile.hospital.binkun.Library.Common.DateHelper;
import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.FHCReturnItem;
import com.dradetor.mobile.hospital.binkun.Library.data.Schedule_Item;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.BookingHelper;
import com.dradetor.mobile.hospital.binkun.R;
import com.dradetor.mobile.hospital.binkun.home.function.other.Team;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

public class OnlineBooking extends FMActivate {
    //-------------------日期部分---------------------------------------
    private ListView base;
    private RecyclerView dateRecycleView;
    private LinearLayoutManager horizontalLayout;
    private DateAdapter mAdapter;
    /**
     * Index into bookingHelper.schedule_Date, shared by both adapters and the list click handler.
     * It is -1 until the schedule loads successfully and is set to 0 after that.
     */
    private int nowSelectDateIndex;
    //--------------------------------------------------------------------
    private ArrayList<int[]> showDataList;
    /**
     * Replaced by a new adapter each time a date is selected.
     */
    private MyCustomAdapter myCustomAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlinebooking);
        setFunctionTheme();
        Bundle extras = getIntent().getExtras();
        String specialDoctorName = null;
        if (extras != null) {
            specialDoctorName = extras.getString(Team.SCHEDULE_DOC_Name);
        }


        dateRecycleView = findViewById(R.id.dateRecycleView);

        base = findViewById(R.id.base);
        base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                NSLog(String.valueOf(index));

                // The rows use the same encoding as MyCustomAdapter.getView: data[0] == 99 is the
                // footer memo row and data[1] == -1 is a shift title row. Only the remaining rows
                // are slots that getScheduleItem resolves.
                int data[] = showDataList.get(index);
                if (data[0] == 99) {
                    //footbutton
                    return;
                }
                if (data[1] == -1) {
                    //title
                    return;
                }

                Schedule_Item item = Databall.Share().bookingHelper.getScheduleItem(nowSelectDateIndex, data);

                // Only a slot whose flag is "Y", in any case, goes on to the confirmation. Any
                // other slot is ignored without a message.
                if (item.getCanBooking().toUpperCase(Locale.ROOT).equals("Y") == false) {
                    return;
                }
                String displayMessage = item.toCheckBookingMessage();
                popupMessage("預約掛號", displayMessage, "我要掛號", "我按錯了", new FMActivate.Callback() {
                    @Override
                    public void userSelect(boolean select) {
                        if (select == true) {
                            NSLog("go to next page");
                            Bundle bundle = new Bundle();
                            // BookingDate and BookingData are the keys the first-visit form reads
                            // too.
                            bundle.putString(OnlineBookingDataInput.BookingDate, Databall.Share().bookingHelper.schedule_Date.get(nowSelectDateIndex));
                            // The slot is serialized with Gson, and the next screen rebuilds it
                            // with fromJson into a Schedule_Item. Fields that Gson skips will not
                            // arrive there.
                            String jsonData = new Gson().toJson(item);
                            bundle.putString(OnlineBookingDataInput.BookingData, jsonData);

                            Intent intent = new Intent();
                            intent.setClass(OnlineBooking.this, OnlineBookingDataInput.class);
                            intent.putExtras(bundle);
                            startFMActivityForResult.launch(intent);
                        }
                    }
                });
            }
        });

        // -1 marks that no date is selected yet. It becomes 0 only in the successful callback
        // below.
        nowSelectDateIndex = -1;
        showCover();
        // The helper lives on the shared Databall, so it is created only once. The first-visit
        // form later reuses the same instance for startToFirstBooking.
        if(Databall.Share().bookingHelper== null){
            Databall.Share().bookingHelper= new BookingHelper();
        }
        Databall.Share().bookingHelper.startToGetData(context, specialDoctorName, new BookingHelper.Callback() {
            @Override
            public void getDataDidFinish(int code, String message, FHCReturnItem fhcReturnItem) {
                runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                hideCover();
                                // Here a code of 200 means success. Any other code shows the
                                // message through showAlertDialogAndReturn.
                                if (code == 200) {
                                    nowSelectDateIndex = 0;
                                    reloadDate();
                                } else {
                                    showAlertDialogAndReturn("", message);
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * The DateAdapter wraps the helper's schedule_Date list itself rather than a copy, in a
     * horizontal layout. The schedule of the current date is then shown at once.
     */
    public void reloadDate() {
        mAdapter = new DateAdapter(Databall.Share().bookingHelper.schedule_Date);
        // set up the RecyclerView
        horizontalLayout = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        dateRecycleView.setLayoutManager(horizontalLayout);
        dateRecycleView.setAdapter(mAdapter);

        showScheduleByDate();
    }

    public void showScheduleByDate() {
        NSLog(String.valueOf(nowSelectDateIndex));
        // This redraws the date strip so that the highlight moves to the new nowSelectDateIndex.
        mAdapter.notifyDataSetChanged();

        String schedule_Date_Name = Databall.Share().bookingHelper.schedule_Date.get(nowSelectDateIndex);

        // Schedules are looked up by date string. toShowArray() gives the row arrays that both the
        // click handler and MyCustomAdapter decode.
        showDataList = Databall.Share().bookingHelper.schedule.get(schedule_Date_Name).toShowArray();
        myCustomAdapter = new MyCustomAdapter(this, R.layout.onlinebooking_date_item, showDataList);
        base.setAdapter(myCustomAdapter);
    }


    public class DateAdapter extends RecyclerView.Adapter<DateAdapter.ViewHolder> {
        private final ArrayList<String> localDataSet;

        public DateAdapter(ArrayList<String> dataSet) {
            localDataSet = dataSet;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.onlinebooking_date_item, viewGroup, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            // Get element from your dataset at this position and replace the
            // contents of the view with that element
            viewHolder.getTextView().setText(DateHelper.toROCShowString(localDataSet.get(position), 0));

            // Only the selected date gets the highlighted background, and the other dates get the
            // plain one.
            if (position == nowSelectDateIndex) {
                viewHolder.getTextView().setBackgroundResource(R.mipmap.booking_01_02);
            } else {
                viewHolder.getTextView().setBackgroundResource(R.mipmap.booking_01_01);
            }

            // The position is stored as a string tag so that the click listener, which is set once
            // per holder, reads the current position after recycling. For example, the third date
            // is tagged "2" and selects index 2.
            viewHolder.getDateButton().setTag(String.valueOf(position));
        }

        @Override
        public int getItemCount() {
            return localDataSet.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView dateTextView;
            private final ImageButton dateButton;

            public ViewHolder(View view) {
                super(view);
                // Define click listener for the ViewHolder's View

                dateTextView = view.findViewById(R.id.dateTextView);
                dateButton = view.findViewById(R.id.dateButton);
                dateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is parsed back to an int, and showScheduleByDate redraws both
                        // the dates and the slot list for that index.
                        nowSelectDateIndex = Integer.parseInt(dateButton.getTag().toString());

                        showScheduleByDate();
                    }
                });
            }

            public TextView getTextView() {
                return dateTextView;
            }

            public ImageButton getDateButton() { return dateButton; }

        }
    }

    /**
     * Draws one row for each int[] in showDataList and inflates a new view on every call, without
     * reusing convertView. Each of the three row kinds gets its own layout.
     */
    public class MyCustomAdapter extends ArrayAdapter<int[]> {
        //表宣告成員變數
        private final ArrayList<int[]> showDataList;

        //繼承父類別建構子，並加入給定資料的建構子
        public MyCustomAdapter(Context context, int resourceId,
                               ArrayList<int[]> objects) {
            //呼叫父類別建構子
            super(context, resourceId, objects);
            //給定資料
            showDataList = objects;
        }

        //覆載 getView 方法
        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            int[] scheduleItem = showDataList.get(position);
            View itemView;

            // A footer row shows the timetable text from the shared memo item.
            if (scheduleItem[0] == 99) {
                itemView = inflater.inflate(R.layout.foot_memo_cell, parent, false);
                TextView idText = itemView.findViewById(R.id.idTextView);
                idText.setText(Databall.Share().getMemoList.memoItem.getTimetable());
                return itemView;
            }

            // A title row passes data[0] to toShowShiftName for the selected date and appends "診"
            // to the shift name.
            if (scheduleItem[1] == -1) {
                itemView = inflater.inflate(R.layout.onlinebooking_title_cell, parent, false);
                TextView titleText = itemView.findViewById(R.id.titleTextView);
                String schedule_Date_Name = Databall.Share().bookingHelper.schedule_Date.get(nowSelectDateIndex);
                String displayInfo = Databall.Share().bookingHelper.schedule.get(schedule_Date_Name).toShowShiftName(scheduleItem[0]);
                titleText.setText(displayInfo + "診");
                return itemView;
            }

            itemView = inflater.inflate(R.layout.onlinebooking_data_cell, parent, false);
            // A slot row resolves to a Schedule_Item through the helper and shows its dept room
            // and memo.
            Schedule_Item item = Databall.Share().bookingHelper.getScheduleItem(nowSelectDateIndex, scheduleItem);
            TextView deptRoomTextView = itemView.findViewById(R.id.deptRoomTextView);
            deptRoomTextView.setText(item.getDeptRoom());
            TextView doctorMemoTextView = itemView.findViewById(R.id.doctorMemoTextView);
            doctorMemoTextView.setText(item.getMemo());
            return itemView;
        }
    }
}
