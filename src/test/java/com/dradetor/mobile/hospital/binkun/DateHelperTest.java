package com.dradetor.mobile.hospital.binkun;

import com.dradetor.mobile.hospital.binkun.Library.Common.DateHelper;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The date forms the member, booking and health screens send and show (plain JUnit: no Android). */
public class DateHelperTest {

    @Test
    public void rocDatesBeforeAndAfterYear100() {
        assertEquals("0790315", DateHelper.toROCDateString("19900315"));
        assertEquals("1130312", DateHelper.toROCDateString("20240312"));
        assertEquals("19900315", DateHelper.fromROCToDCString("0790315"));
        assertEquals("20240312", DateHelper.fromROCToDCString("1130312"));
        assertEquals("民國79年03月15日", DateHelper.fromROCToROCShowString("0790315"));
        assertEquals("民國113年03月12日", DateHelper.fromROCToROCShowString("1130312"));
        assertEquals("0790315", DateHelper.fromRODShowStringToRocString("民國79年03月15日"));
        assertEquals("1130312", DateHelper.fromRODShowStringToRocString("民國113年03月12日"));
        assertNull(DateHelper.fromRODShowStringToRocString("請選擇生日"));

        for (String roc : new String[]{"0010101", "0991231", "1000101", "1130229"}) {
            assertEquals(roc, DateHelper.toROCDateString(DateHelper.fromROCToDCString(roc)));
            assertEquals(roc, DateHelper.fromRODShowStringToRocString(DateHelper.fromROCToROCShowString(roc)));
        }
        LocalDate today = LocalDate.now();
        assertEquals(today.format(DateTimeFormatter.BASIC_ISO_DATE), DateHelper.fromROCToDCString(DateHelper.getROC_Today()));
        assertEquals(7, DateHelper.getROC_Today().length());
    }

    @Test
    public void showStringsWithTheWeekday() {
        assertEquals("03/12(二)", DateHelper.toROCShowString("20240312", 0));
        assertEquals("03/10(日)", DateHelper.toROCShowString("20240310", 0));
        assertEquals("民國113年03月12日", DateHelper.toROCShowString("20240312", 1));
        assertEquals("民國99年12月31日", DateHelper.toROCShowString("20101231", 1));
        assertArrayEquals(new String[]{"民國113年03月16日 星期六", "星期六"}, DateHelper.toROCShowString("20240316"));
    }
}
