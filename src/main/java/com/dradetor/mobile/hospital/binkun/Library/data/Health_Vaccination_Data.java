package com.dradetor.mobile.hospital.binkun.Library.data;

import java.util.ArrayList;

/**
 * One vaccination stage; now marks the stage due now.
 */
public class Health_Vaccination_Data {
    private boolean now;
    private ArrayList<Health_Vaccination_Item> items;

    public boolean isNow() {
        return now;
    }

    public ArrayList<Health_Vaccination_Item> getItems() {
        return items;
    }
}
