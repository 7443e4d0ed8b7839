/*
 * One vaccine of a vaccination stage, holding its type and the education text that goes with it.
 */
package com.dradetor.mobile.hospital.binkun.Library.data;

public class Health_Vaccination_Item {
    private String type;
    private String education;

    public String getType() {
        return type;
    }

    public String getEducation() {
        return education;
    }
}
