/*
 * One pay item of a pregnancy check entry, holding the item text and its memo.
 */
package com.dradetor.mobile.hospital.binkun.Library.data;

public class Health_Obstetrics_Pay_Data {
    private String payitem;
    private String memo;

    public String getPayitem() {
        return payitem;
    }

    public String getMemo() {
        return memo;
    }
}
