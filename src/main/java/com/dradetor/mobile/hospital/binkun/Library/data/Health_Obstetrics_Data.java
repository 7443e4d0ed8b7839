/*
 * Holds one pregnancy check entry of a week's healthList: the insurance text and its pay items,
 * each a payitem text with a memo.
 */
package com.dradetor.mobile.hospital.binkun.Library.data;

import java.util.ArrayList;

public class Health_Obstetrics_Data {
    private String insurance;
    private ArrayList<Health_Obstetrics_Pay_Data> pays;

    public String getInsurance() {
        return insurance;
    }

    public ArrayList<Health_Obstetrics_Pay_Data> getPays() {
        return pays;
    }
}
