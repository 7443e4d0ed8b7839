/*
 * Fetches the clinic register list on a worker thread and keeps the parsed RegisterItem list.
 * getList returns an empty list before the first success. Each success replaces the list object
 * rather than filling it, so references taken earlier keep the old entries.
 */
package com.dradetor.mobile.hospital.binkun.Library.subFunction;

import android.content.Context;

import com.dradetor.mobile.hospital.binkun.Library.data.FHCReturnItem;
import com.dradetor.mobile.hospital.binkun.Library.data.RegisterItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Today's clinics with their current numbers.
 */
public class GetRegister {

    public interface Callback {
        void getSyncFlag(int code, String message);
    }

    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private ArrayList<RegisterItem> list = new ArrayList<>();

    public ArrayList<RegisterItem> getList() {
        return list;
    }

    /** 200 on success, else the reply's isValid (-1 when no reply) with its message. */
    public void startToGetData(Context context, final Callback callback) {
        singleThreadExecutor.execute(new Runnable() {
            public void run() {
                try {
                    FHCReturnItem item = BookingHelper.ask("register_getList", new JSONObject());
                    int code = BookingHelper.validOf(item);
                    if (code == 0) {
                        // getList arrives as a JSON string inside the reply data, which Gson
                        // parses into the list; a parse failure throws and the callback gets -1.
                        list = new Gson().fromJson(item.getData().getString("getList"), new TypeToken<ArrayList<RegisterItem>>() {
                        }.getType());
                        code = 200;
                    }
                    // Unlike optString, getString throws when desc is missing, which turns the
                    // result into -1.
                    callback.getSyncFlag(code, item.getData().getString("desc"));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.getSyncFlag(-1, e.getMessage());
                }
            }
        });
    }
}
