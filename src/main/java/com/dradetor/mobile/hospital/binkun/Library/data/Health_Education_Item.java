/*
 * Holds one health education entry of a week: the reminder and growth texts and the link to its
 * education page, read only through getters.
 */
package com.dradetor.mobile.hospital.binkun.Library.data;

public class Health_Education_Item {
    private String reminder;
    private String growth;
    private String educationURL;

    public String getReminder() {
        return reminder;
    }

    public String getGrowth() {
        return growth;
    }

    public String getEducationURL() {
        return educationURL;
    }
}
