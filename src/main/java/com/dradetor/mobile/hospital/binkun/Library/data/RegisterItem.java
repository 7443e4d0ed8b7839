/*
 * Holds one registration entry: the department, title, doctor, the shift text in sheft, the room,
 * the number no and a picture id, all read through getters.
 */
package com.dradetor.mobile.hospital.binkun.Library.data;

public class RegisterItem {
    private String deptName;
    private String title;
    private String doctorName;
    private String sheft;
    private String room;
    private int no;
    private String pictureID;

    public String getDeptName() { return deptName; }

    public String getTitle() { return title; }

    public String getDoctorName() { return doctorName; }

    public String getSheft() { return sheft; }

    public String getRoom() { return room; }

    public int getNo() { return no; }

    public String getPictureID() { return pictureID; }
}
