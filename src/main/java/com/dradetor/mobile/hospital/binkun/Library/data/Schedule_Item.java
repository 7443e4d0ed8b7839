/*
 * Holds one clinic session of the schedule and builds every text shown for it. Most of these texts
 * start from toDateShiftString, which joins DateHelper's long date with the shift name. The same
 * object serves as a stored reminder: toRemindKey gives its key, and toRemindData builds the JSON
 * sent to the server, including the login token from Databall. Booking_Item overrides toShowString
 * and toAskCancelString, so toAskCancelString here also picks up the subclass text.
 */
package com.dradetor.mobile.hospital.binkun.Library.data;

import com.dradetor.mobile.hospital.binkun.Library.Common.DateHelper;
import com.dradetor.mobile.hospital.binkun.Library.Databall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One clinic session of the schedule (also a stored reminder, keyed by toRemindKey()).
 * schedult_Date is yyyyMMdd, shift 0/1/2 = 上午/下午/夜.
 */
public class Schedule_Item {
    /**
     * This is indexed by shift, so shift must be 0 to 2 or every text built from it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] SHIFT_NAMES = {"上午", "下午", "夜"};

    protected String scheduleID;
    protected String schedult_Date;
    protected int shift;
    protected String dept;
    protected String room;
    protected String doctor;
    protected String memo;
    protected String canBooking;
    protected int appointment_no;
    protected int remind_no;

    public String getScheduleID() { return scheduleID; }

    public String getSchedult_Date() { return schedult_Date; }

    public void setSchedult_Date(String schedult_Date) { this.schedult_Date = schedult_Date; }

    public int getShift() { return shift; }

    public String getDoctor() { return doctor; }

    public String getMemo() { return memo; }

    public String getCanBooking() { return canBooking; }

    public int getAppointment_no() { return appointment_no; }

    public void setAppointment_no(int appointment_no) { this.appointment_no = appointment_no; }

    public void setRemind_no(int remind_no) { this.remind_no = remind_no; }

    public String getDeptRoom() {
        return dept + " " + room;
    }

    protected String toDateShiftString() {
        // For example, schedult_Date "20240312" with shift 1 gives "民國113年03月12日 星期二 下午診".
        return DateHelper.toROCShowString(schedult_Date)[0] + " " + SHIFT_NAMES[shift] + "診";
    }

    public String toCheckBookingMessage() {
        return String.format("%s\n%s %s\n確定要預約這個門診嗎？", toDateShiftString(), getDeptRoom(), doctor);
    }

    public String toRemind() {
        return String.format("%s診 %s %s", SHIFT_NAMES[shift], getDeptRoom(), doctor);
    }

    /**
     * For example, shift 0, room "3" and doctor D give "0-3-D", so string order puts the shift
     * first.
     */
    public String toSortkey() {
        return String.format("%d-%s-%s", shift, room, doctor);
    }

    public String toShowString() {
        return String.format("%s\n%s %s\n看診號：%d　提醒號：%d", toDateShiftString(), getDeptRoom(), doctor, appointment_no, remind_no);
    }

    public String toAskCancelString() {
        return "確定要取消這個看診提醒嗎？\n" + toShowString();
    }

    public String toRemindKey() {
        // For example, "20240312", shift 1 and scheduleID "88" give "20240312-1-88", the key under
        // which Databall.remindInfo stores this session.
        return schedult_Date + "-" + shift + "-" + scheduleID;
    }

    public JSONObject toRemindData() {
        return toRemindData(schedult_Date);
    }

    /**
     * A caller can pass a date other than schedule_Date here; all other fields come from this
     * session.
     */
    public JSONObject toRemindData(String date) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", 3);
            // This is an empty string when no token has been stored.
            data.put("token", Databall.Share().getTokenString());
            data.put("date", date);
            data.put("sid", scheduleID);
            data.put("appointment_no", appointment_no);
            data.put("remind_no", remind_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
