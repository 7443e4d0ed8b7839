package com.dradetor.mobile.hospital.binkun.Library.Common;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

/**
 * Date pickers. Dates come back in the forms DateHelper describes.
 */
public class InputHelper {

    public enum InputHelperDateDisplayType {
        TW
    }

    public interface BirthdayTWCallback {
        // stored and western: yyyyMMdd, roc: yyyMMdd, chinese: 民國74年03月12日
        void inputCompletion(String stored, String roc, String western, String chinese);
    }

    public interface DateCallback {
        // dateString and dueDateString: yyyyMMdd, shortDateString: MM/dd, showDateString: 民國113年03月12日
        void inputCompletion(View theView, String dateString, String shortDateString, String dueDateString, String showDateString);
    }

    public static void getBirthdayTW(Context context, Button button, BirthdayTWCallback callback) {
        getBirthdayTW(context, button.getText().toString(), callback);
    }

    /**
     * Opens FMBirthdayPickerDialog at the shown date (民國 show string), or at today when it holds none.
     */
    public static void getBirthdayTW(Context context, String shown, final BirthdayTWCallback callback) {
        LocalDate date = DateHelper.fromShow(shown);
        if (date == null) {
            date = LocalDate.now();
        }
        FMBirthdayPickerDialog dialog = new FMBirthdayPickerDialog(context, new FMBirthdayPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(FMBirthdayPickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                LocalDate picked = LocalDate.of(year + 1911, monthOfYear + 1, dayOfMonth);
                String western = DateHelper.toWestern(picked);
                callback.inputCompletion(western, DateHelper.toROC(picked), western, DateHelper.toShow(picked));
            }
        }, date.getYear() - 1911, date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.show();
    }

    /**
     * A date picker limited to [from, to], opened at the shown date when it holds one, else at from.
     */
    public static void getBookingDate(Context context, String shown, InputHelperDateDisplayType type, Date from, Date to, final DateCallback callback) {
        LocalDate date = DateHelper.fromShow(shown);
        if (date == null) {
            date = from.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        }
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                LocalDate picked = LocalDate.of(year, month + 1, dayOfMonth);
                String western = DateHelper.toWestern(picked);
                callback.inputCompletion(view, western, String.format("%02d/%02d", month + 1, dayOfMonth),
                        western, DateHelper.toShow(picked));
            }
        }, date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getDatePicker().setMinDate(from.getTime());
        dialog.getDatePicker().setMaxDate(to.getTime());
        dialog.show();
    }
}
