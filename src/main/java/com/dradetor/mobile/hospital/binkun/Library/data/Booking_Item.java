package com.dradetor.mobile.hospital.binkun.Library.data;

/**
 * A booking read back from the server; it names the session it was booked on, so toRemindKey()
 * equals the key that session's reminder was stored under.
 */
public class Booking_Item extends Schedule_Item {
    private String bookingID;

    public String getBookingID() { return bookingID; }

    @Override
    public String toShowString() {
        return String.format("%s\n%s %s\n預約號：%d", toDateShiftString(), getDeptRoom(), doctor, appointment_no);
    }

    @Override
    public String toAskCancelString() {
        return "確定要取消這個掛號嗎？\n" + toShowString();
    }
}
