package com.dradetor.mobile.hospital.binkun.Library.data;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * One date of the schedule: its sessions by shift.
 */
public class Schedule_Day {
    private final TreeMap<Integer, ArrayList<Schedule_Item>> shifts = new TreeMap<>();

    public TreeMap<Integer, ArrayList<Schedule_Item>> getShifts() {
        return shifts;
    }

    public void add(Schedule_Item item) {
        if (!shifts.containsKey(item.getShift()))
            shifts.put(item.getShift(), new ArrayList<Schedule_Item>());
        shifts.get(item.getShift()).add(item);
    }

    /**
     * Rows: {shift, -1} a shift's title, {shift, i} its i-th session, and one {99, 0} footer.
     */
    public ArrayList<int[]> toShowArray() {
        ArrayList<int[]> rows = new ArrayList<>();
        for (int shift : shifts.keySet()) {
            rows.add(new int[]{shift, -1});
            for (int i = 0; i < shifts.get(shift).size(); i++)
                rows.add(new int[]{shift, i});
        }
        rows.add(new int[]{99, 0});
        return rows;
    }

    public String toShowShiftName(int shift) {
        return Schedule_Item.SHIFT_NAMES[shift];
    }
}
