/*
 * Fetches the unit's news and class link lists in one request and parses both into UrlItem lists.
 * The map from getList is null until a load succeeds and is then replaced whole, so a caller
 * holding the old map keeps the old lists.
 */
package com.dradetor.mobile.hospital.binkun.Library.subFunction;

import android.content.Context;

import com.dradetor.mobile.hospital.binkun.Library.data.FHCReturnItem;
import com.dradetor.mobile.hospital.binkun.Library.data.UrlItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the unit's news ("news") and parents' classroom ("class") links. The callback runs on the
 * worker thread with code 200 on success.
 */
public class GetNewsInfo {

    public interface Callback {
        void getDataDidFinish(int code, String message);
    }

    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private HashMap<String, ArrayList<UrlItem>> list;

    public HashMap<String, ArrayList<UrlItem>> getList() {
        return list;
    }

    public void startToGetData(Context context, final Callback callback) {
        Runnable runnable = new Runnable() {

            public void run() {
                try {
                    FHCReturnItem item = BookingHelper.ask("news_getList", new JSONObject());
                    int code = BookingHelper.validOf(item);
                    if (code == 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<UrlItem>>(){}.getType();
                        HashMap<String, ArrayList<UrlItem>> newList = new HashMap<>();
                        // Both arrays must be present; if either is missing the read throws, the
                        // callback gets -1, and list keeps its previous value because newList is
                        // assigned only after both parses.
                        newList.put("news", gson.fromJson(item.getData().getJSONArray("news").toString(), type));
                        newList.put("class", gson.fromJson(item.getData().getJSONArray("class").toString(), type));
                        list = newList;
                        code = 200;
                    }
                    // Failures report validOf's code (isValid or -1) with desc, or "" when desc is
                    // absent.
                    callback.getDataDidFinish(code, item.getData().optString("desc"));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.getDataDidFinish(-1, e.getMessage());
                }
            }
        };
        singleThreadExecutor.execute(runnable);
    }
}
