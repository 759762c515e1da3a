/*
 * Date helpers that read the device's current time and parse dash-separated number text.
 */
package com.quabeza.peipei.pickerdialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具：dates are "yyyy-MM-dd" text; getDateForString splits one into [year, month, day].
 */
public class DateUtil {

    public static List<Integer> getDateForString(String date) {
        List<Integer> parts = new ArrayList<>();
        for (String part : date.split("-")) {
            // Each part is trimmed and then parsed, so "12- 3-4" gives [12, 3, 4]. A part that is
            // not a number throws NumberFormatException.
            parts.add(Integer.parseInt(part.trim()));
        }
        return parts;
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static String getToday() {
        // Locale.US keeps the digits ASCII, so getDateForString can parse the result.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
