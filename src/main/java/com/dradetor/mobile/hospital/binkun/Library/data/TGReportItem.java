/*
 * Holds a report entry's index and title name as strings, readable only through getters.
 */
package com.dradetor.mobile.hospital.binkun.Library.data;

public class TGReportItem {
    private String index;
    private String titleName;

    public String getIndex() {
        return index;
    }

    public String getTitleName() {
        return titleName;
    }
}
