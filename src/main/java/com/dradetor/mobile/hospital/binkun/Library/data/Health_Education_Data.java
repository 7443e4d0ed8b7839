package com.dradetor.mobile.hospital.binkun.Library.data;

import java.util.ArrayList;

/**
 * The health education content of the mother's week (due: yyyyMMdd); an empty healthList once
 * the due date is past.
 */
public class Health_Education_Data {
    private String name;
    private String due;
    private int week;
    private ArrayList<Health_Education_Item> healthList;

    public String getName() {
        return name;
    }

    public String getDue() {
        return due;
    }

    public int getWeek() {
        return week;
    }

    public ArrayList<Health_Education_Item> getHealthList() {
        return healthList;
    }
}
