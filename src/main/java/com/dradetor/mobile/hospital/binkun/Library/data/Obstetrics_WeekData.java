/*
 * Holds the mother's pregnancy check data for her current week: her name, the due date as
 * yyyyMMdd, the week number, and the check entries for that week.
 */
package com.dradetor.mobile.hospital.binkun.Library.data;

import java.util.ArrayList;

/**
 * The pregnancy check content of the mother's week (due: yyyyMMdd).
 */
public class Obstetrics_WeekData {
    private String name;
    private String due;
    private int week;
    private ArrayList<Health_Obstetrics_Data> healthList;

    public String getName() {
        return name;
    }

    public String getDue() {
        return due;
    }

    public int getWeek() {
        return week;
    }

    public ArrayList<Health_Obstetrics_Data> getHealthList() {
        return healthList;
    }
}
