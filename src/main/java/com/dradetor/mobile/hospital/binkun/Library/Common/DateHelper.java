package com.dradetor.mobile.hospital.binkun.Library.Common;

import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The date forms of the app:
 * Western (stored, sent as "due" and a baby's "birthday"): yyyyMMdd, e.g. 19850312.
 * ROC (sent as "birthdate"): the 民國 year (year - 1911) in three digits, then MMdd, e.g. 0740312.
 * ROC show string (shown, kept as birthdayCH): 民國74年03月12日.
 */
public class DateHelper {

    private static final Pattern SHOW_PATTERN = Pattern.compile("(\\d+)年(\\d+)月(\\d+)日");
    private static final String WEEK = "日一二三四五六";

    // yyyyMMdd -> ROC yyyMMdd
    public static String toROCDateString(String western) {
        return toROC(fromWestern(western));
    }

    // ROC yyyMMdd -> yyyyMMdd
    public static String fromROCToDCString(String roc) {
        return toWestern(fromROC(roc));
    }

    // ROC yyyMMdd -> 民國74年03月12日
    public static String fromROCToROCShowString(String roc) {
        return toShow(fromROC(roc));
    }

    // 民國74年03月12日 -> ROC yyyMMdd; null when the text holds no such date
    public static String fromROCShowStringToRocString(String show) {
        LocalDate date = fromShow(show);
        return date == null ? null : toROC(date);
    }

    public static String getROC_Today() {
        return toROC(LocalDate.now());
    }

    /**
     * yyyyMMdd -> style 0: "03/12(二)" (booking date strip); style 1: "民國113年03月12日".
     */
    public static String toROCShowString(String western, int style) {
        LocalDate date = fromWestern(western);
        if (style == 0) {
            return String.format("%02d/%02d(%s)", date.getMonthValue(), date.getDayOfMonth(), weekDay(date));
        }
        return toShow(date);
    }

    /**
     * yyyyMMdd -> {"民國113年03月12日 星期二", "星期二"}.
     */
    public static String[] toROCShowString(String western) {
        LocalDate date = fromWestern(western);
        String week = "星期" + weekDay(date);
        return new String[]{toShow(date) + " " + week, week};
    }

    static LocalDate fromShow(String show) {
        if (show == null) {
            return null;
        }
        Matcher m = SHOW_PATTERN.matcher(show);
        if (!m.find()) {
            return null;
        }
        return LocalDate.of(Integer.parseInt(m.group(1)) + 1911, Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    static String toWestern(LocalDate date) {
        return String.format("%04d%02d%02d", date.getYear(), date.getMonthValue(), date.getDayOfMonth());
    }

    static String toROC(LocalDate date) {
        return String.format("%03d%02d%02d", date.getYear() - 1911, date.getMonthValue(), date.getDayOfMonth());
    }

    static String toShow(LocalDate date) {
        return String.format("民國%d年%02d月%02d日", date.getYear() - 1911, date.getMonthValue(), date.getDayOfMonth());
    }

    private static LocalDate fromWestern(String western) {
        return LocalDate.of(Integer.parseInt(western.substring(0, 4)),
                Integer.parseInt(western.substring(4, 6)), Integer.parseInt(western.substring(6, 8)));
    }

    private static LocalDate fromROC(String roc) {
        int n = roc.length();
        return LocalDate.of(Integer.parseInt(roc.substring(0, n - 4)) + 1911,
                Integer.parseInt(roc.substring(n - 4, n - 2)), Integer.parseInt(roc.substring(n - 2)));
    }

    private static String weekDay(LocalDate date) {
        return String.valueOf(WEEK.charAt(date.getDayOfWeek().getValue() % 7));
    }
}
