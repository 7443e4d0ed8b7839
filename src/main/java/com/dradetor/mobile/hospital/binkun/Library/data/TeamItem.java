/*
 * Holds one doctor's department, title, name, picture ID, education and speciality as read-only
 * strings. It also has two display flags that can be changed after the object is filled.
 */
package com.dradetor.mobile.hospital.binkun.Library.data;

/**
 * A doctor of the medical team. p1 / p2: education / speciality shown in the list.
 */
public class TeamItem {
    private String deptName;
    private String title;
    private String name;
    private String pictureID;
    private String educational;
    private String speciality;
    /**
     * p1 and p2 are the only fields with setters, so only they can be toggled after the data is
     * filled in.
     */
    private boolean p1;
    private boolean p2;

    public String getDeptName() {
        return deptName;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPictureID() {
        return pictureID;
    }

    public String getEducational() {
        return educational;
    }

    public String getSpeciality() {
        return speciality;
    }

    public boolean isP1() {
        return p1;
    }

    public void setP1(boolean p1) {
        this.p1 = p1;
    }

    public boolean isP2() {
        return p2;
    }

    public void setP2(boolean p2) {
        this.p2 = p2;
    }
}
