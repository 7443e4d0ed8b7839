/*
 * Holds the unit's settings reply loaded through GetMemoList. It carries the login rule, the
 * startup, contact and booking texts, the content versions, the handbook topics, the map places
 * and the team list. Every field is read through a getter, and the class has no setters or logic
 * of its own.
 */
package com.dradetor.mobile.hospital.binkun.Library.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The unit's settings (GetMemoList). memberLoginLock 0: a member must log in; schedule: the
 * content version per "Obstetrics", "HealthEducation", "Vaccination".
 */
public class MemoItem {
    /**
     * Only 0 means a member must log in before use; see the class comment.
     */
    private int memberLoginLock;
    private String startupMessage;
    private String baby;
    private String fans;
    private String phone;
    private String registerOn;
    private String registerOff;
    private String timetable;
    private String bookingmemo;
    /**
     * Maps a content name to its version. For example, the "Vaccination" key gives the version of
     * the vaccination content.
     */
    private HashMap<String, String> schedule;
    /**
     * These are the top-level handbook topics; each may nest further through its extentlist.
     */
    private ArrayList<Health_Instruction_Item> healthEducation;
    private ArrayList<MapItem> map;
    private ArrayList<TeamItem> teamlist;

    public int getMemberLoginLock() {
        return memberLoginLock;
    }

    public String getStartupMessage() {
        return startupMessage;
    }

    public String getBaby() {
        return baby;
    }

    public String getFans() {
        return fans;
    }

    public String getPhone() {
        return phone;
    }

    public String getRegisterOn() {
        return registerOn;
    }

    public String getRegisterOff() {
        return registerOff;
    }

    public String getTimetable() {
        return timetable;
    }

    public String getBookingmemo() {
        return bookingmemo;
    }

    public HashMap<String, String> getSchedule() {
        return schedule;
    }

    public ArrayList<Health_Instruction_Item> getHealthEducation() {
        return healthEducation;
    }

    public ArrayList<MapItem> getMap() {
        return map;
    }

    public ArrayList<TeamItem> getTeamlist() {
        return teamlist;
    }
}
