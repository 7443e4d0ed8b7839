/*
 * Reads one baby from a server JSON object. name, no and birthday (yyyyMMdd) are required, and a
 * missing or mistyped key makes the constructor throw JSONException.
 */
package com.dradetor.mobile.hospital.binkun.Library.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Baby {
    private String name;
    private int no;
    private String birthday;

    public Baby(JSONObject json) throws JSONException {
        name = json.getString("name");
        no = json.getInt("no");
        birthday = json.getString("birthday");
    }

    public String getName() {
        return name;
    }

    public int getNo() {
        return no;
    }

    public String getBirthday() {
        return birthday;
    }
}
