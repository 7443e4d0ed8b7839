/*
 * Wraps a handbook topic as one list row. It adds the row's section, whether the row is a
 * sub-topic, and a mutable extend flag. The name, sub-topics and page names are read from the
 * wrapped item on each call, so changes to that item show here.
 */
package com.dradetor.mobile.hospital.binkun.Library.data;

import java.util.ArrayList;

/**
 * A row of Education_Instruction. next is 1 for a topic with sub-topics, extend 1 while they are
 * shown.
 */
public class Health_Instruction_Show_Item {
    private final Health_Instruction_Item item;
    private final int section;
    private final boolean subItem;
    /**
     * This starts at 0, so every row begins collapsed until setExtend(1).
     */
    private int extend;

    public Health_Instruction_Show_Item(Health_Instruction_Item item, int section, int row, boolean isSubItem) {
        this.item = item;
        this.section = section;
        this.subItem = isSubItem;
    }

    public String getName() {
        return item.getName();
    }

    public int getNext() {
        // A null or empty extentlist gives 0, so only a topic with at least one sub-topic reports
        // 1.
        return item.getExtentlist() != null && item.getExtentlist().size() > 0 ? 1 : 0;
    }

    public int getExtend() {
        return extend;
    }

    public void setExtend(int extend) {
        this.extend = extend;
    }

    public ArrayList<Health_Instruction_Item> getExtentlist() {
        return item.getExtentlist();
    }

    public ArrayList<String> getDatalist() {
        return item.getDatalist();
    }

    public int getSection() {
        return section;
    }

    public boolean isSubItem() {
        return subItem;
    }
}
