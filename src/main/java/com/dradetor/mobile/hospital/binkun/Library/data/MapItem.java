package com.dradetor.mobile.hospital.binkun.Library.data;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * A place on the map: its position (lat, lng) and the names of its traffic images.
 */
public class MapItem {
    private String title;
    private String subTitle;
    private double lat;
    private double lng;
    private ArrayList<String> traffic;

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public ArrayList<String> getTraffic() {
        return traffic;
    }

    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }
}
