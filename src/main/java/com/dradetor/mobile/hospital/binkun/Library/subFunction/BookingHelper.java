/*
 * Sends requests to the registration server and keeps the booking data read back. Every request
 * goes through ask, which wraps a type, a seconds timestamp and a data object, passes the text
 * through ZipUtils.gxzip and posts it to the unit's path; validOf turns the reply into a status
 * number. Each instance runs its requests on one single-thread executor, so they run one at a time
 * in submission order, and callbacks arrive on that worker thread. schedule_Date and schedule are
 * filled together by startToGetData and are read together by getScheduleItem.
 */
package com.dradetor.mobile.hospital.binkun.Library.subFunction;

import android.content.Context;

import com.dradetor.mobile.hospital.binkun.Library.Common.NetworkHelper;
import com.dradetor.mobile.hospital.binkun.Library.Common.ZipUtils;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.Booking_Item;
import com.dradetor.mobile.hospital.binkun.Library.data.FHCReturnItem;
import com.dradetor.mobile.hospital.binkun.Library.data.Schedule_Day;
import com.dradetor.mobile.hospital.binkun.Library.data.Schedule_Item;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class BookingHelper {

    public interface Callback {
        void getDataDidFinish(int code, String message, FHCReturnItem fhcReturnItem);
    }

    private static final String URLBINKUNFROMAPP = "https://register.example/binkun/fromAPP/";

    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Sorted schedule dates; the day at index i is schedule.get(schedule_Date.get(i)).
     */
    public ArrayList<String> schedule_Date = new ArrayList<>();
    /**
     * Null until the first successful startToGetData.
     */
    public HashMap<String, Schedule_Day> schedule;
    public ArrayList<Booking_Item> bookingList = new ArrayList<>();

    /** As below, to the unit chosen in Databall. */
    static FHCReturnItem ask(String type, JSONObject data) throws Exception {
        return ask(Databall.Share().getUnitName(), type, data);
    }

    /** Sends {type, key, data} to the unit's fromAPP path and reads the reply's last line. */
    static FHCReturnItem ask(String unit, String type, JSONObject data) throws Exception {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        // The key is the current time in whole seconds, e.g. 12345678 ms becomes 12345.
        jsonObject.put("key", (new java.util.Date().getTime()) / 1000);
        jsonObject.put("data", data);
        String reply = NetworkHelper.postFHC(URLBINKUNFROMAPP + unit, ZipUtils.gxzip(jsonObject.toString()));
        // Only the last line is decoded and any earlier lines are ignored; a reply without a
        // newline is decoded whole.
        String replyLines[] = reply.split("\n");
        return new FHCReturnItem(ZipUtils.gxunzip(replyLines[replyLines.length - 1]));
    }

    /** The reply's isValid, or -1 when the reply itself failed. */
    static int validOf(FHCReturnItem item) throws Exception {
        // A failed reply (code not 0) gives -1 without reading data; otherwise isValid must be
        // present or getInt throws.
        return item.getCode() == 0 ? item.getData().getInt("isValid") : -1;
    }

    /** The coming days' sessions (only doctorName's when not null); 200 on success. */
    public void startToGetData(Context context, final String doctorName, final Callback callback) {
        singleThreadExecutor.execute(new Runnable() {
            public void run() {
                try {
                    FHCReturnItem item = ask("booking_getSchedule", new JSONObject());
                    int code = validOf(item);
                    if (code != 0) {
                        callback.getDataDidFinish(code, item.getData().getString("desc"), item);
                        return;
                    }
                    ArrayList<Schedule_Item> items = new Gson().fromJson(item.getData().getString("getList"), new TypeToken<ArrayList<Schedule_Item>>() {
                    }.getType());
                    ArrayList<String> dates = new ArrayList<>();
                    HashMap<String, Schedule_Day> days = new HashMap<>();
                    for (Schedule_Item s : items) {
                        // With a doctorName, sessions of other doctors are skipped; null keeps
                        // every session.
                        if (doctorName != null && !doctorName.equals(s.getDoctor()))
                            continue;
                        // The first session of a date creates its Schedule_Day and records the
                        // date once, so schedule_Date holds no duplicates.
                        if (!days.containsKey(s.getSchedult_Date())) {
                            days.put(s.getSchedult_Date(), new Schedule_Day());
                            dates.add(s.getSchedult_Date());
                        }
                        days.get(s.getSchedult_Date()).add(s);
                    }
                    // No matching session gives -1, e.g. when every item belongs to another
                    // doctor, and the previous schedule is kept.
                    if (dates.isEmpty()) {
                        callback.getDataDidFinish(-1, "目前沒有可預約的門診", item);
                        return;
                    }
                    // Dates are sorted as strings, which is chronological only when they share one
                    // fixed-width format.
                    Collections.sort(dates);
                    schedule_Date = dates;
                    schedule = days;
                    callback.getDataDidFinish(200, item.getData().getString("desc"), item);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.getDataDidFinish(-1, e.getMessage(), null);
                }
            }
        });
    }

    public Schedule_Item getScheduleItem(int dateIndex, int[] row) {
        // row[0] picks the shift and row[1] the session within it; dateIndex must be below
        // schedule_Date.size().
        return schedule.get(schedule_Date.get(dateIndex)).getShifts().get(row[0]).get(row[1]);
    }

    public void startToBooking(Context context, JSONObject data, Callback callback) {
        send("booking_add", data, callback);
    }

    public void startToFirstBooking(Context context, JSONObject data, Callback callback) {
        send("booking_addFirst", data, callback);
    }

    public void startToCancelBooking(Context context, JSONObject data, Callback callback) {
        send("booking_cancel", data, callback);
    }

    public void startToReadBooking(Context context, JSONObject data, Callback callback) {
        send("booking_getList", data, callback);
    }

    /** Reports the reply's isValid; a read that succeeds first fills bookingList. */
    private void send(final String type, final JSONObject data, final Callback callback) {
        singleThreadExecutor.execute(new Runnable() {
            public void run() {
                try {
                    FHCReturnItem item = ask(type, data);
                    int code = validOf(item);
                    // Only a successful booking_getList replaces bookingList; these requests
                    // report 0 on success, not the 200 that startToGetData uses.
                    if (code == 0 && type.equals("booking_getList")) {
                        bookingList = new Gson().fromJson(item.getData().getString("getList"), new TypeToken<ArrayList<Booking_Item>>() {
                        }.getType());
                    }
                    callback.getDataDidFinish(code, item.getData().getString("desc"), item);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.getDataDidFinish(-1, e.getMessage(), null);
                }
            }
        });
    }
}
