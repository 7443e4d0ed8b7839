/*
 * Holds a link's title, date and URL; GetNewsInfo parses its news and class lists into these.
 */
package com.dradetor.mobile.hospital.binkun.Library.data;

public class UrlItem {
    private String title;
    private String date;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }
}
