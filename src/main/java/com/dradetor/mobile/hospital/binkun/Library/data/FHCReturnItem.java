/*
 * Parses one server reply into its integer code and its data object, both fixed at construction.
 */
package com.dradetor.mobile.hospital.binkun.Library.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server reply: {"code": 0, "data": {"isValid": 0, "desc": "...", ...}}.
 */
public class FHCReturnItem {
    private final int code;
    private final JSONObject data;

    public FHCReturnItem(String json) {
        try {
            JSONObject reply = new JSONObject(json);
            code = reply.getInt("code");
            // optJSONObject gives null when data is absent or not an object, so callers of getData
            // must check for null.
            data = reply.optJSONObject("data");
        } catch (JSONException e) {
            // Malformed text or a missing or non-integer code becomes an unchecked
            // IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }

    public int getCode() {
        return code;
    }

    public JSONObject getData() {
        return data;
    }
}
