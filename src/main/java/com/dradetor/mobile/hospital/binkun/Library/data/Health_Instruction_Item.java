package com.dradetor.mobile.hospital.binkun.Library.data;

import java.util.ArrayList;

/**
 * A topic of the instruction handbook (memo's healthEducation): its sub-topics (extentlist) or,
 * for a leaf, the names of its page images (datalist).
 */
public class Health_Instruction_Item {
    private String name;
    private ArrayList<Health_Instruction_Item> extentlist;
    private ArrayList<String> datalist;

    public String getName() {
        return name;
    }

    public ArrayList<Health_Instruction_Item> getExtentlist() {
        return extentlist;
    }

    public ArrayList<String> getDatalist() {
        return datalist;
    }
}
