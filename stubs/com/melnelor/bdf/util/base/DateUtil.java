package com.melnelor.bdf.util.base;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Stand-in for the maker's framework class of this name.
 */
public class DateUtil {

    public static Date now() {
        return new Date();
    }

    /**
     * That day at 00:00.
     */
    public static Date getDate(Date date) {
        return DateUtils.truncate(date, Calendar.DATE);
    }

    public static String toStrWithFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
