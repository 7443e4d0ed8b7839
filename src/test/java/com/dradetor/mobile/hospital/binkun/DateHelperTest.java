package com.dradetor.mobile.hospital.binkun;

import com.dradetor.mobile.hospital.binkun.Library.Common.DateHelper;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The date forms that no screen's test shows: the booking strip's and the reminders' weekdays, and a
 * text holding no date (plain JUnit: no Android).
 */
public class DateHelperTest {

    @Test
    public void showStringsWithTheWeekday() {
        assertEquals("03/10(日)", DateHelper.toROCShowString("20240310", 0));
        assertArrayEquals(new String[]{"民國113年03月16日 星期六", "星期六"}, DateHelper.toROCShowString("20240316"));
    }

    @Test
    public void aTextWithoutADateGivesNoRocDate() {
        assertNull(DateHelper.fromROCShowStringToRocString("請選擇生日"));
    }
}
