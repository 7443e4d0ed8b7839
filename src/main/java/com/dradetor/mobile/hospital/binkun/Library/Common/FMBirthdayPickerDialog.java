/*
 * Dialog for picking a birth date in Taiwan-era years, where the year equals the Gregorian year
 * minus 1911, using three NumberPickers. The constructor clamps the given date to today and builds
 * the first month and day lists. A change to the year or month calls adjustPicker, which rebuilds
 * the month list, limited to the current month in the current year, and the day list, limited to
 * today in the current month. Pressing OK reports the year picker value plus 1 as the Taiwan-era
 * year, the month picker value as a 0-based month and the day picker value plus 1 as the day.
 */
package com.dradetor.mobile.hospital.binkun.Library.Common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.NumberPicker;

import com.dradetor.mobile.hospital.binkun.R;

import java.util.Calendar;
import java.util.Locale;

public class FMBirthdayPickerDialog extends Dialog implements View.OnClickListener{
    private final NumberPicker mYearPicker, mMonthPicker, mDayPicker;
    private final OnDateSetListener callback;
    /**
     * Converts between era years and Gregorian years: for example, 2024 − 1911 gives era year 113.
     */
    private final int twYearOffset = 1911;
    /**
     * Lengths of the arrays last given to the month and day pickers. adjustPicker uses them to
     * pick the order of setDisplayedValues and setMaxValue.
     */
    private int mMonthOldSize, mDayOldSize;

    /**
     * year is a 1-based era year, month is 0-based and day is 1-based. The setValue calls below
     * (year − 1, month, day − 1) depend on this.
     */
    public FMBirthdayPickerDialog(Context context, OnDateSetListener _callback, int year, int month, int day) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE); //去除標題
        setContentView(R.layout.fm_birthday_picker_dialog); //引用自定義View

        callback = _callback;
        ImageButton cancelIB = findViewById(R.id.cancelIB);
        ImageButton okIB = findViewById(R.id.okIB);
        cancelIB.setOnClickListener(this);
        okIB.setOnClickListener(this);

        final Calendar c = Calendar.getInstance(Locale.TAIWAN);
        final int currentYear = c.get(Calendar.YEAR);
        final int currentMonth = c.get(Calendar.MONTH);
        final int currentDay = c.get(Calendar.DAY_OF_MONTH);

        final int twYear = currentYear - twYearOffset;                    //民國年份
        boolean checkYear = false;
        if(year >= twYear) {                                //原值超出今年
            year = twYear;                                  //限制性質為年
            checkYear = true;
        }

        // Index i holds era year i + 1, so the year picker value is always the year minus 1. The
        // list ends at the current era year, so future years cannot be chosen.
        String[] yearList = new String[twYear];
        for (int i = 0; i < twYear; i++)                    //依迴圈內的初始變數值生成NumberPicker陣列內容
            yearList[i] = "民國" + (i + 1) + "年";             //yearList[0]="民國1年"....
        boolean checkMonth = false;
        int monthSize = 12;
        if(checkYear) {                                     //原值超出今年
            // For example, a current month index of 4 gives 5 entries, January through May.
            monthSize = (currentMonth + 1);                       //限制月份一月到本月
            //如果原值月份比今月 小 則直接顯示原值
            //否則顯示本月
            if(month >= currentMonth) {
                month = currentMonth;                       //設定為本月
                checkMonth = true;
            }
        }
        String[] monthList = new String[monthSize];
        for (int i = 0; i < monthSize; i++) {
            monthList[i]=(i + 1) + "月";
        }

        // genDayList takes a Gregorian year and a 0-based month, so the era year is converted back
        // by adding the offset.
        String[] dayList = genDayList((year + twYearOffset), month); //常規動態list
        // When both the year and the month were clamped to today, the day list stops at today. A
        // later day, such as 28 when today is the 15th, becomes 15.
        if(checkMonth) {
            dayList = new String[currentDay];
            for (int i = 0; i < currentDay; i++) {
                dayList[i]=(i + 1) + "日";
            }
            if(day > currentDay) {                          //日期超出本日 
                day = currentDay;
            }
        }

        mYearPicker = findViewById(R.id.yearPicker);
        mYearPicker.setMinValue(0);
        mYearPicker.setMaxValue(twYear - 1);
        mYearPicker.setDisplayedValues(yearList);
        mYearPicker.setValue(year - 1);                     //-1->取陣列中的值
        mYearPicker.setWrapSelectorWheel(false);		//禁止滾軸循環效果
        mYearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mYearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                adjustPicker();
            }
        });

        mMonthPicker = findViewById(R.id.monthPicker);
        mMonthPicker.setMinValue(0);
        mMonthPicker.setMaxValue(monthSize - 1);
        mMonthPicker.setDisplayedValues(monthList);
        mMonthPicker.setValue(month);                       //由0開始故不須+1
        mMonthPicker.setWrapSelectorWheel(false);		//禁止滾軸循環效果
        mMonthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mMonthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                adjustPicker();
            }
        });
        mMonthOldSize = monthSize;                          //紀錄上次陣列大小

        mDayPicker = findViewById(R.id.dayPicker);
        mDayPicker.setMinValue(0);
        mDayPicker.setMaxValue(dayList.length - 1);
        mDayPicker.setDisplayedValues(dayList);
        mDayPicker.setValue(day - 1);                       //由0開始故須-1
        mDayPicker.setWrapSelectorWheel(false);		//禁止滾軸循環效果
        mDayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

            }
        });
        mDayOldSize = dayList.length;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.okIB) {
            // The year picker value plus 1 gives the era year. The month stays 0-based. The day
            // picker value plus 1 gives the day of the month.
            if(callback != null)
                callback.onDateSet(this, mYearPicker.getValue()+1,
                        mMonthPicker.getValue(), mDayPicker.getValue()+1);
            dismiss();
        } else if (id == R.id.cancelIB) {
            dismiss();
        }

    }

    //依據年and月產生Day Picker 的字串陣列
    private String[] genDayList(int selYear, int selMonth) {
        // Day 1 is set before the maximum is read, so today's day of month cannot roll the date
        // into the next month. Otherwise, today being the 31st and month 1 would become March.
        // With this order, February 2024 gives 29.
        Calendar cal = Calendar.getInstance(Locale.TAIWAN);
        cal.set(Calendar.YEAR, selYear);
        cal.set(Calendar.MONTH, selMonth);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH); //取得該月天數

	    String[] days = new String[maxDay];
        for (int i = 0; i < maxDay; i++) {
            days[i]=(i+1) + "日";
        }
        return days;
    }

    //連動，改變mMonthPicker and mDayPicker 內容
    private void adjustPicker() {
        // Today is read again on every change, so the limits follow the current date even while
        // the dialog stays open.
        final Calendar c = Calendar.getInstance(Locale.TAIWAN);
        final int currentYear = c.get(Calendar.YEAR) - twYearOffset;
        final int currentMonth = c.get(Calendar.MONTH);
        final int currentDay = c.get(Calendar.DAY_OF_MONTH);

        int year = mYearPicker.getValue() + 1;              //取值原點為0，要+1
        int month = mMonthPicker.getValue();
        int day = (mDayPicker.getValue() + 1);

        int monthSize = 12;
        // For the current year, months are limited to January through the current month. A month
        // after today is pulled back to the current month.
        if(currentYear == year) {
            monthSize = (currentMonth + 1);                       //限制月份一月到本月
            //如果原值月份比今月 小 則直接顯示原值
            //否則顯示本月
            if(month >= currentMonth) {
                month = currentMonth;                       //設定為本月
            }
        }
        String[] months = new String[monthSize];
        for (int i = 0; i < monthSize; i++) {
            months[i]=(i + 1) + "月";
        }

        //更新Month NumberPicker
        if(months.length > mMonthOldSize) {         //生成的list 較大
            //一定要先設定顯示內容，然後再設定演算法最大值
            mMonthPicker.setDisplayedValues(months);    //這要加?
            mMonthPicker.setMinValue(0);
            mMonthPicker.setMaxValue(monthSize - 1);
        } else {                                    //生成的list 較小
            //一定要先設定演算法最大值，然後再設定顯示內容
            mMonthPicker.setMinValue(0);
            mMonthPicker.setMaxValue(monthSize - 1);
            mMonthPicker.setDisplayedValues(months);
        }
        mMonthPicker.setValue(month);
        mMonthOldSize = monthSize;

        // month is already clamped here, so picking the current year with a later month leads into
        // this branch and limits the days to today.
        if(currentMonth == month && currentYear == year) {
            String[] dayList = new String[currentDay];
            for (int i = 0; i < currentDay; i++) {
                dayList[i]=(i + 1) + "日";
            }
            if(day > currentDay) {                        //日期超出本日?
                day = currentDay;
            }
            int dayMax = (currentDay - 1);
            //更新Day NumberPicker
            if(currentDay > mDayOldSize) {         //生成的list 較大
                //一定要先設定顯示內容，然後再設定演算法最大值
                mDayPicker.setDisplayedValues(dayList);     //這要加?
                mDayPicker.setMinValue(0);
                mDayPicker.setMaxValue(dayMax);
            } else {                                    //生成的list 較小
                //一定要先設定演算法最大值，然後再設定顯示內容
                mDayPicker.setMinValue(0);
                mDayPicker.setMaxValue(dayMax);
                mDayPicker.setDisplayedValues(dayList);
            }
            mDayPicker.setValue(day - 1);
            mDayOldSize = currentDay;
        } else {
            // This reads the month back from the picker after setValue, so it matches the clamped
            // month. The year is converted back to Gregorian.
            String[] dayList = genDayList((mYearPicker.getValue() + 1 + twYearOffset), mMonthPicker.getValue());
            int dayMax = (dayList.length - 1);          //一般性的
                            //更新Day NumberPicker
            if(dayList.length > mDayOldSize) {      //生成的list 較大
                //一定要先設定顯示內容，然後再設定演算法最大值
                mDayPicker.setDisplayedValues(dayList);
                mDayPicker.setMinValue(0);
                mDayPicker.setMaxValue(dayMax);
            } else {                                    //生成的list 較小
                //一定要先設定演算法最大值，然後再設定顯示內容
                mDayPicker.setMinValue(0);
                mDayPicker.setMaxValue(dayMax);
                mDayPicker.setDisplayedValues(dayList);
            }
            // If the old day does not exist in the new month, it becomes the last day. For
            // example, day index 30 (the 31st) in a 30-day month becomes index 29.
            if(mDayPicker.getValue() > dayMax) {      //注意順序
                mDayPicker.setValue(dayMax);
            } else {
                mDayPicker.setValue(mDayPicker.getValue());
            }
            mDayOldSize = dayList.length;
        }
    }

    /**
     * Gets the era year, the 0-based month and the 1-based day of month as described at onClick.
     */
    public interface OnDateSetListener {
        void onDateSet(FMBirthdayPickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }
}
