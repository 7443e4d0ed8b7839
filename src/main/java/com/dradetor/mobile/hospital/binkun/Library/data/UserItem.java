/*
 * Holds one user's identity and profile fields and turns them into masked display strings or a
 * request body. The two masking methods hide parts of the ID number and the birthday for list
 * display. toDetailData builds the JSON that identifies the user to the server, converting the
 * stored birthday through DateHelper.
 */
package com.dradetor.mobile.hospital.binkun.Library.data;

import com.dradetor.mobile.hospital.binkun.Library.Common.DateHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A user: a saved default user, or the member. birthday is yyyyMMdd, birthdayCH the 民國 show
 * string, pregnant the due date (yyyyMMdd, "" when none).
 */
public class UserItem {
    private String idNumber;
    private String birthday;
    private String birthdayCH;
    private String pwd;
    private boolean rememberPwd;
    private boolean login;
    private String name;
    private String phone;
    private String email;
    private int no;
    private int pushnews_no;
    private String pregnant;
    private ArrayList<Baby> babys;

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthdayCH() {
        return birthdayCH;
    }

    public void setBirthdayCH(String birthdayCH) {
        this.birthdayCH = birthdayCH;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isRememberPwd() {
        return rememberPwd;
    }

    public void setRememberPwd(boolean rememberPwd) {
        this.rememberPwd = rememberPwd;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getPushnews_no() {
        return pushnews_no;
    }

    public void setPushnews_no(int pushnews_no) {
        this.pushnews_no = pushnews_no;
    }

    public String getPregnant() {
        return pregnant;
    }

    public void setPregnant(String pregnant) {
        this.pregnant = pregnant;
    }

    public ArrayList<Baby> getBabys() {
        return babys;
    }

    public void setBabys(ArrayList<Baby> babys) {
        this.babys = babys;
    }

    // e.g. A123456789 -> A12****789
    public String toHideUserIDString() {
        // IDs that are null or at most two characters long are returned unmasked.
        if (idNumber == null || idNumber.length() <= 2) {
            return idNumber;
        }
        // Longer IDs keep three characters at each end and shorter ones keep one; e.g. B12345
        // (length 6) keeps 1, giving B****5.
        int keep = idNumber.length() > 6 ? 3 : 1;
        // A new char array of that length is all '\0', so replacing '\0' with '*' yields that many
        // stars; for length 10 and keep 3 that is 4 stars.
        String stars = new String(new char[idNumber.length() - 2 * keep]).replace('\0', '*');
        return idNumber.substring(0, keep) + stars + idNumber.substring(idNumber.length() - keep);
    }

    // e.g. 民國74年03月12日 -> 民國74年**月**日
    public String toHideBirthdayString() {
        if (birthdayCH == null) {
            return "";
        }
        // Only the month and day digits are masked and the year stays; e.g. 民國80年1月5日 becomes
        // 民國80年**月**日, and a string without that pattern is returned unchanged.
        return birthdayCH.replaceAll("\\d+月\\d+日", "**月**日");
    }

    // {"userid": ..., "birthdate": ROC yyyMMdd}
    public JSONObject toDetailData() {
        JSONObject data = new JSONObject();
        // A JSONException is only printed, so the returned object may lack the fields put after
        // the failure.
        try {
            data.put("userid", idNumber);
            data.put("birthdate", DateHelper.toROCDateString(birthday));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
