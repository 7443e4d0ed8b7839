/*
 * Downloads the unit's medicine list and searches it locally. startToGetData asks the server on a
 * worker thread and, on success, rebuilds medicines, fieldKeyList and fieldNameMap from the reply.
 * search then filters medicines on the calling thread by name, colour and use, so it finds nothing
 * until a load has succeeded.
 */
package com.dradetor.mobile.hospital.binkun.Library.subFunction;

import android.content.Context;

import com.dradetor.mobile.hospital.binkun.Library.data.FHCReturnItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the unit's medicines and searches them. medicineList is the server's reply data
 * (pictureUrl, fields, medicines). The callback runs on the worker thread with code 200 on success.
 */
public class GetMedicine {

    public interface Callback {
        void getMedicineDidFinish(int code, String message);
    }

    // the list's lines: 0-2 under the heading, 3 the heading
    public final String[] listName = {"中文名稱", "顏色", "用途", "藥品名稱"};
    /**
     * Same order as listName, so index i pairs a label with a medicine key.
     */
    public final String[] nameMap = {"chname", "colour", "use", "name"};

    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private final ArrayList<JSONObject> medicines = new ArrayList<>();
    public JSONObject medicineList;
    public ArrayList<String> fieldKeyList = new ArrayList<>();
    public HashMap<String, String> fieldNameMap = new HashMap<>();
    public ArrayList<JSONObject> searchAnswer = new ArrayList<>();

    public void startToGetData(Context context, final Callback callback) {
        Runnable runnable = new Runnable() {

            public void run() {
                try {
                    FHCReturnItem item = BookingHelper.ask("medicine_getList", new JSONObject());
                    int code = BookingHelper.validOf(item);
                    JSONObject data = item.getData();
                    if (code == 0) {
                        // keys keep the server's field order and names maps each key to its
                        // display name; a repeated key appears twice in keys but keeps only its
                        // last name.
                        ArrayList<String> keys = new ArrayList<>();
                        HashMap<String, String> names = new HashMap<>();
                        JSONArray fields = data.getJSONArray("fields");
                        for (int i = 0; i < fields.length(); i++) {
                            JSONObject field = fields.getJSONObject(i);
                            keys.add(field.getString("key"));
                            names.put(field.getString("key"), field.getString("name"));
                        }
                        JSONArray list = data.getJSONArray("medicines");
                        // medicines is cleared and refilled in place, while the other fields are
                        // swapped whole only after parsing is done.
                        medicines.clear();
                        for (int i = 0; i < list.length(); i++) {
                            medicines.add(list.getJSONObject(i));
                        }
                        fieldKeyList = keys;
                        fieldNameMap = names;
                        medicineList = data;
                        // Success is reported as 200; failures pass on the isValid or -1 from
                        // validOf.
                        code = 200;
                    }
                    callback.getMedicineDidFinish(code, data.optString("desc"));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.getMedicineDidFinish(-1, e.getMessage());
                }
            }
        };
        singleThreadExecutor.execute(runnable);
    }

    /**
     * nameColourUse: text to find in the name (name or chname), colour and use; an empty entry
     * matches all. Fills searchAnswer at once.
     */
    public void search(String[] nameColourUse) {
        // nameColourUse needs at least three non-null entries; e.g. {"", "白", ""} keeps only
        // medicines whose colour contains 白.
        ArrayList<JSONObject> answer = new ArrayList<>();
        for (JSONObject medicine : medicines) {
            if (contains(medicine, nameColourUse[0], "name", "chname")
                    && contains(medicine, nameColourUse[1], "colour")
                    && contains(medicine, nameColourUse[2], "use")) {
                answer.add(medicine);
            }
        }
        searchAnswer = answer;
    }

    private boolean contains(JSONObject medicine, String text, String... keys) {
        // The search text is trimmed and lower-cased but the medicine's value is only lower-cased;
        // a missing key reads as "", which matches no non-empty text.
        String find = text.trim().toLowerCase();
        if (find.length() == 0) {
            return true;
        }
        for (String key : keys) {
            if (medicine.optString(key).toLowerCase().contains(find)) {
                return true;
            }
        }
        return false;
    }
}
