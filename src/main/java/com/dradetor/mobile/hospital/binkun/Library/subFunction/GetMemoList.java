/*
 * Fetches one unit's memo settings on a worker thread and keeps them in memoItem. The request
 * names the unit both in the server path and inside the data. memoItem is replaced only when the
 * reply is valid; any other outcome is logged or printed, and memoItem keeps its previous value,
 * which is null before the first success.
 */
package com.dradetor.mobile.hospital.binkun.Library.subFunction;

import android.content.Context;

import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.FHCReturnItem;
import com.dradetor.mobile.hospital.binkun.Library.data.MemoItem;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the unit's settings (memoItem). The callback runs on the worker thread, also when the
 * load failed (memoItem then stays as it was).
 */
public class GetMemoList {

    public interface Callback {
        void getMemoDidFinish();
    }

    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private Context context;
    public MemoItem memoItem;

    public GetMemoList(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public MemoItem getMemoItem() {
        return memoItem;
    }

    public void startToGetData(Context context, final String unit, final Callback callback) {
        this.context = context;
        Runnable runnable = new Runnable() {

            public void run() {
                try {
                    JSONObject jparas = new JSONObject();
                    jparas.put("unit", unit);
                    FHCReturnItem returnItem = BookingHelper.ask(unit, "memo_get", jparas);

                    // All three checks are needed: a failed reply, missing data or a non-zero
                    // isValid each count as failure.
                    if (returnItem.getCode() == 0 && returnItem.getData() != null && returnItem.getData().getInt("isValid") == 0) {
                        memoItem = new Gson().fromJson(returnItem.getData().getJSONObject("memo").toString(), MemoItem.class);
                    } else {
                        // The failure's desc is logged, or an empty string when the reply has no
                        // data.
                        Databall.Share().nslog("memo_get: " + (returnItem.getData() == null ? "" : returnItem.getData().optString("desc")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.getMemoDidFinish();
            }
        };
        singleThreadExecutor.execute(runnable);
    }
}
