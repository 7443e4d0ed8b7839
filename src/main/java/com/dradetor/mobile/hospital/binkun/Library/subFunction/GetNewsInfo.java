package com.dradetor.mobile.hospital.binkun.Library.subFunction;

import android.content.Context;

import com.dradetor.mobile.hospital.binkun.Library.Common.NetworkHelper;
import com.dradetor.mobile.hospital.binkun.Library.Common.ZipUtils;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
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

    private static final String URLBINKUNFROMAPP = "https://register.example/binkun/fromAPP/";

    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private HashMap<String, ArrayList<UrlItem>> list;

    public HashMap<String, ArrayList<UrlItem>> getList() {
        return list;
    }

    public void startToGetData(Context context, final Callback callback) {
        Runnable runnable = new Runnable() {

            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    long ltime = (new java.util.Date().getTime()) / 1000;
                    jsonObject.put("type", "news_getList");
                    jsonObject.put("key", ltime);
                    jsonObject.put("data", new JSONObject());

                    String memo2 = NetworkHelper.postFHC(URLBINKUNFROMAPP + Databall.Share().getUnitName(), ZipUtils.gxzip(jsonObject.toString()));
                    String result2[] = memo2.split("\n");
                    FHCReturnItem frtemp2 = new FHCReturnItem(ZipUtils.gxunzip(result2[result2.length - 1]));

                    JSONObject data = frtemp2.getData();
                    if (frtemp2.getCode() == 0 && data != null && data.getInt("isValid") == 0) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<UrlItem>>(){}.getType();
                        HashMap<String, ArrayList<UrlItem>> newList = new HashMap<>();
                        newList.put("news", gson.fromJson(data.getJSONArray("news").toString(), type));
                        newList.put("class", gson.fromJson(data.getJSONArray("class").toString(), type));
                        list = newList;
                        callback.getDataDidFinish(200, data.optString("desc"));
                    } else {
                        callback.getDataDidFinish(data == null ? frtemp2.getCode() : data.getInt("isValid"), data == null ? "" : data.optString("desc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.getDataDidFinish(-1, e.getMessage());
                }
            }
        };
        singleThreadExecutor.execute(runnable);
    }
}
