/*
 * Lists the bookings held in the shared BookingHelper's bookingList and lets the user cancel one.
 * The rows are driven by showDataList, a parallel list of markers: 0 for each booking at the same
 * position, and a final 99 for the footer memo row. Tapping a booking asks for confirmation, then
 * sends a cancel request built from the user passed in the intent. On success, the booking and its
 * reminder are removed and the list is rebuilt, and once no bookings remain the user is sent back
 * to the menu.
 */
package com.dradetor.mobile.hospital.binkun.home.function.booking;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.Booking_Item;
import com.dradetor.mobile.hospital.binkun.Library.data.FHCReturnItem;
import com.dradetor.mobile.hospital.binkun.Library.data.UserItem;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.BookingHelper;
import com.dradetor.mobile.hospital.binkun.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 檢視已掛號列表
 */
public class OnlineBookingList extends FMActivate {
    /**
     * Extra key for the Gson JSON of the UserItem whose data starts every cancel request.
     */
    public static final String BookingUserInfo = "Booking User Infomation";

    /**
     * The marker values only choose the row type. Booking content is read by position straight
     * from bookingList, which lines up because positions 0 to n-1 are the bookings and the footer
     * sits at n.
     */
    public class MyCustomAdapter extends ArrayAdapter<Integer> {

        public MyCustomAdapter(Context context, int resource, ArrayList<Integer> items) {
            super(context, resource,items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // The footer row shows the booking memo text taken from the shared memo list.
            if (showDataList.get(position) == 99){
                View rowView = inflater.inflate(R.layout.foot_memo_cell, parent, false);
                TextView lb_memo = rowView.findViewById(R.id.idTextView);
                lb_memo.setText(Databall.Share().getMemoList.memoItem.getBookingmemo());
                return rowView;
            }
            // Each call inflates a new row; convertView is not reused.
            View rowView = inflater.inflate(R.layout.onlinebooking_list_cell, parent, false);
            Booking_Item item = Databall.Share().bookingHelper.bookingList.get(position);
            TextView lb_memo = rowView.findViewById(R.id.memoTextView);
            lb_memo.setText(item.toShowString());

            return rowView;
        }
    }

    private UserItem saveUserItem;
    private ListView base;
    private MyCustomAdapter myCustomAdapter;
    private ArrayList<Integer> showDataList;
    /**
     * The position of the last tapped booking; the cancel callback uses it to find the row to
     * remove.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_base);
        setFunctionTheme();

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            saveUserItem = new Gson().fromJson(getIntent().getStringExtra(BookingUserInfo), UserItem.class);
        }

        showDataList = new ArrayList<>();
        base = findViewById(R.id.base);
        base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NSLog(String.valueOf(position));
                // 99 marks the footer memo row
                if (showDataList.get(position) != 99)
                {
                    index = position;
                    final Booking_Item item = Databall.Share().bookingHelper.bookingList.get(position);
                    popupMessage("取消掛號", item.toAskCancelString(), "我要取消掛號", "我按錯了", new Callback() {
                        @Override
                        public void userSelect(boolean isOK) {
                            if (isOK)
                                cancelBooking(item);
                        }
                    });
                }
            }
        });
        reloadData();
    }

    /**
     * Rebuilds the markers from the current bookingList size and sets a new adapter. With 3
     * bookings, the markers are [0, 0, 0, 99] and the footer is at position 3.
     */
    public void reloadData(){
        showDataList.clear();
        for (int i = 0; i < Databall.Share().bookingHelper.bookingList.size(); i++)
            showDataList.add(0);
        showDataList.add(99);
        myCustomAdapter = new MyCustomAdapter(this, R.layout.onlinebooking_list_cell, showDataList);
        base.setAdapter(myCustomAdapter);
    }

    /**
     * The request is the user's detail data plus rid, the booking ID, and the reminder data of
     * that booking.
     */
    private void cancelBooking(Booking_Item item){
        JSONObject data = saveUserItem.toDetailData();
        try {
            data.put("rid",item.getBookingID());
            data.put("remind",item.toRemindData());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showCover();
        Databall.Share().bookingHelper.startToCancelBooking(context, data, new BookingHelper.Callback() {
            @Override
            public void getDataDidFinish(final int code, final String message, FHCReturnItem fhcReturnItem) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideCover();
                        if (code == 0)
                        {
                            // The reminder key is read from the booking at index before the
                            // booking is removed from bookingList; removing it first would shift
                            // the list and drop the wrong reminder.
                            Booking_Item item = Databall.Share().bookingHelper.bookingList.get(index);
                            Databall.Share().remindInfo.remove(item.toRemindKey());
                            Databall.Share().saveRemind();

                            Databall.Share().bookingHelper.bookingList.remove(index);
                            // The list is rebuilt before any dialog, so the cancelled row is
                            // already gone. When no bookings remain, the only button leads back to
                            // the menu.
                            reloadData();
                            if ((Databall.Share().bookingHelper.bookingList.size()) > 0){
                                showAlertDialog("取消掛號完成", message);
                            }
                            else
                            {
                                popupMessage("取消掛號完成", message, "回功能首頁", null, new Callback() {
                                    @Override
                                    public void userSelect(boolean isOK) {
                                        backToMenu();
                                    }
                                });
                            }
                        }
                        else
                            showAlertDialog("取消掛號失敗", message);
                    }
                });
            }
        });

    }
}
