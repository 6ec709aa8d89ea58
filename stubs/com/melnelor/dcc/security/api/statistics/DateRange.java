package com.melnelor.dcc.security.api.statistics;

import com.melnelor.bdf.util.base.DateUtil;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Stand-in for the security API class of this name: a range of whole days, both ends included.
 */
public class DateRange {
    private final Date beginDate;
    private final Date endDate;

    private DateRange(Date beginDate, Date endDate) {
        this.beginDate = DateUtil.getDate(beginDate);
        this.endDate = DateUtil.getDate(endDate);
    }

    /**
     * A missing end is today; a missing begin is days days before the end.
     */
    public static DateRange of(Date beginDate, Date endDate, int days) {
        Date end = endDate == null ? DateUtil.now() : endDate;
        return new DateRange(beginDate == null ? DateUtils.addDays(end, -days) : beginDate, end);
    }

    /**
     * A missing begin is the earliest date, a missing end is today.
     */
    public static DateRange of(Date beginDate, Date endDate) {
        return new DateRange(beginDate == null ? new Date(0) : beginDate, endDate == null ? DateUtil.now() : endDate);
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * 00:00 of the day after the end, so that comparing with "<" counts the end day.
     */
    public Date getComparationEndDate() {
        return DateUtils.addDays(endDate, 1);
    }

    public boolean within(Date date) {
        return !date.before(beginDate) && date.before(getComparationEndDate());
    }
}
