/*
 * Holds the app-wide state as one eager singleton reached through Share(). setContext keeps the
 * application context, and every setting read or write goes through prefs() on it, so setContext
 * must come first. The reminder map is loaded from the "remind" JSON once in setContext and
 * written back only by saveRemind. The unit index picks the unit name from Constant.UnitName. The
 * public helper fields cache each screen's loaded data, and reset drops the unit-specific ones.
 */
package com.dradetor.mobile.hospital.binkun.Library;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ImageView;

import com.dradetor.mobile.hospital.binkun.Library.Common.Constant;
import com.dradetor.mobile.hospital.binkun.Library.data.Schedule_Item;
import com.dradetor.mobile.hospital.binkun.Library.data.SetupItem;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.BookingHelper;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.GetMedicine;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.GetMemoList;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.GetNewsInfo;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.GetRegister;
import com.dradetor.mobile.hospital.binkun.Library.subFunction.MemberHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * The app's shared state. Settings live in the "Databall" preferences: "Unit" (the chosen unit's
 * index), "notification", "token", and "remind" (remindInfo as Gson JSON).
 */
public class Databall {

    /**
     * This is created when the class loads, so every Share() call returns this same instance.
     */
    private static final Databall share = new Databall();

    public GetMemoList getMemoList;
    public MemberHelper memberHelper;
    public SetupItem setupItem;
    public GetRegister getRegister;
    public BookingHelper bookingHelper;
    public GetMedicine getMedicine;
    public GetNewsInfo getNewsInfo;
    /**
     * These are reminders keyed by Schedule_Item.toRemindKey(). Changes stay in memory until
     * saveRemind() is called.
     */
    public HashMap<String, Schedule_Item> remindInfo = new HashMap<>();

    private Context context;
    private Activity activity;

    public static Databall Share() {
        return share;
    }

    public void setContext(Context context) {
        // The application context is kept instead of the one passed in, so no activity is held
        // after it closes.
        this.context = context.getApplicationContext();
        String json = prefs().getString("remind", null);
        if (json != null) {
            // The stored map replaces the empty default as a whole. The TypeToken keeps the
            // generic value type, so entries come back as Schedule_Item and not as plain maps.
            remindInfo = new Gson().fromJson(json, new TypeToken<HashMap<String, Schedule_Item>>(){}.getType());
        }
    }

    public Context getContext() {
        return context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("Databall", Context.MODE_PRIVATE);
    }

    // -1 until a unit is chosen
    public int getUnitIndex() {
        // The -1 default marks that no unit has been chosen yet.
        return prefs().getInt("Unit", -1);
    }

    public void setUnitIndex(int index) {
        setSet("Unit", index);
    }

    public String getUnitName() {
        // Call this only after a unit is chosen. With -1, or with an index past UnitName's two
        // entries, it throws ArrayIndexOutOfBoundsException.
        return Constant.UnitName[getUnitIndex()];
    }

    public void setSet(String key, int value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs().edit().putInt(key, value).apply();
    }

    public void setSet(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getSetString(String key) {
        return prefs().getString(key, null);
    }

    public String getTokenString() {
        return prefs().getString("token", "");
    }

    public void saveRemind() {
        // The whole map is serialized again on each call, so every add or remove must be followed
        // by this call or the change is lost on restart.
        setSet("remind", new Gson().toJson(remindInfo));
    }

    // after a unit change: the next screens load the new unit's data
    public void reset() {
        // memberHelper and setupItem are left as they are, so the member data and setup outlive a
        // unit change.
        getMemoList = null;
        getRegister = null;
        bookingHelper = null;
        getMedicine = null;
        getNewsInfo = null;
    }

    /**
     * Sets the mipmap or drawable of that name, as the view's background when asBackground is
     * true, else as its image.
     */
    public void setImage(ImageView imageView, String name, boolean asBackground) {
        // getIdentifier returns 0 when no resource has that name. A mipmap wins over a drawable of
        // the same name, and if neither exists, 0 is passed on.
        int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        }
        if (asBackground) {
            imageView.setBackgroundResource(id);
        } else {
            imageView.setImageResource(id);
        }
    }

    public void nslog(String message) {
        // String.valueOf lets a null message be logged as "null".
        Log.d("Databall", String.valueOf(message));
    }
}
