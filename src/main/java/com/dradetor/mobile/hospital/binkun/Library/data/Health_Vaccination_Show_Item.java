package com.dradetor.mobile.hospital.binkun.Library.data;

/**
 * A row of the vaccination lists: the record (baby), stage (section) and item (row) it shows, and
 * the kind of row (type).
 */
public class Health_Vaccination_Show_Item {
    private final int baby;
    private final int section;
    private final int row;
    private final int type;

    public Health_Vaccination_Show_Item(int baby, int section, int row, String name, int type) {
        this.baby = baby;
        this.section = section;
        this.row = row;
        this.type = type;
    }

    public int getBaby() {
        return baby;
    }

    public int getSection() {
        return section;
    }

    public int getRow() {
        return row;
    }

    public int getType() {
        return type;
    }
}
