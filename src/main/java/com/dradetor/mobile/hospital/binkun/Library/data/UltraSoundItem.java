/*
 * Holds an id, a date, a URL, a preview and a tag string, each readable only through a getter;
 * none has a setter here.
 */
package com.dradetor.mobile.hospital.binkun.Library.data;

public class UltraSoundItem {
    private String id;
    private String date;
    private String url;
    private String preView;
    private String tag;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }

    public String getPreView() {
        return preView;
    }

    public String getTag() {
        return tag;
    }
}
