/*
 * Keeps the saved users in memory and mirrors them to private SharedPreferences as one JSON
 * string. load() replaces the in-memory list from storage and returns this for chaining, and
 * save() writes the whole list back. The edit methods change only memory, except changePassword
 * and logout, which save themselves. Users are matched by ID number, and the logged-in user is the
 * first one whose login flag is set.
 */
package com.dradetor.mobile.hospital.binkun.Library.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The saved users (default users for booking, and the member who logged in), kept as Gson JSON
 * under "users" in the "Setup" preferences.
 */
public class SetupItem {
    private ArrayList<UserItem> userItems = new ArrayList<>();

    private SharedPreferences prefs() {
        return Databall.Share().getContext().getSharedPreferences("Setup", Context.MODE_PRIVATE);
    }

    public SetupItem load() {
        // With nothing stored yet, the list stays the empty one from the field initializer.
        String json = prefs().getString("users", null);
        if (json != null) {
            userItems = new Gson().fromJson(json, new TypeToken<ArrayList<UserItem>>(){}.getType());
        }
        return this;
    }

    public void save() {
        // apply() writes in the background, and the whole list is stored each time.
        prefs().edit().putString("users", new Gson().toJson(userItems)).apply();
    }

    public ArrayList<UserItem> getUserItems() {
        return userItems;
    }

    // replaces the saved user of the same ID number, else appends
    public void add(UserItem item) {
        for (int i = 0; i < userItems.size(); i++) {
            // Each saved item must have a non-null ID number, or this comparison throws.
            if (userItems.get(i).getIdNumber().equals(item.getIdNumber())) {
                userItems.set(i, item);
                return;
            }
        }
        userItems.add(item);
    }

    public boolean isUserExist(UserItem item) {
        for (UserItem user : userItems) {
            if (user.getIdNumber().equals(item.getIdNumber())) {
                return true;
            }
        }
        return false;
    }

    // a member logged in and asked to be remembered
    public boolean getLoginUser() {
        int index = getIndexOfLoginUser();
        // Only the first logged-in user is checked; with none, the index is -1 and the result is
        // false.
        return index >= 0 && userItems.get(index).isRememberPwd();
    }

    public int getIndexOfLoginUser() {
        for (int i = 0; i < userItems.size(); i++) {
            if (userItems.get(i).isLogin()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Clears the flags in memory only; logout() is the variant that also saves.
     */
    public void resetLoginUser() {
        for (UserItem user : userItems) {
            user.setLogin(false);
        }
    }

    public void changePassword(String password) {
        int index = getIndexOfLoginUser();
        if (index >= 0) {
            userItems.get(index).setPwd(password);
            save();
        }
    }

    public void logout() {
        resetLoginUser();
        save();
    }
}
