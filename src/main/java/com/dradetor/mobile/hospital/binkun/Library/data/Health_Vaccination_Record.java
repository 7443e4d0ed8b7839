package com.dradetor.mobile.hospital.binkun.Library.data;

import java.util.ArrayList;

/**
 * One baby's vaccination record: month is the age in months, vaccination the stages in order.
 */
public class Health_Vaccination_Record {
    private String name;
    private int no;
    private int month;
    private ArrayList<Health_Vaccination_Data> vaccination;
    private int trueIndex;

    public String getName() {
        return name;
    }

    public int getNo() {
        return no;
    }

    public int getMonth() {
        return month;
    }

    public ArrayList<Health_Vaccination_Data> getVaccination() {
        return vaccination;
    }

    public int getTrueIndex() {
        return trueIndex;
    }

    public void setTrueIndex(int trueIndex) {
        this.trueIndex = trueIndex;
    }
}
