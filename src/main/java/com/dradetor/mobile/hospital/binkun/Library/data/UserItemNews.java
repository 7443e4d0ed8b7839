/*
 * Holds one news message for a user: its number, message text, action, date and time. All fields
 * have setters, but action has no getter in this class.
 */
package com.dradetor.mobile.hospital.binkun.Library.data;

public class UserItemNews {
    private int no;
    private String message;
    private String action;
    private String date;
    private String time;

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
