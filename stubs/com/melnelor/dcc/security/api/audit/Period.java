package com.melnelor.dcc.security.api.audit;

import com.melnelor.bdf.util.base.DateUtil;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Stand-in for the security API class of this name: a statistics period. Type 1, the day, is the
 * only type; a null type is a day too.
 */
public class Period {
    private final Date begin;
    private final Date end;

    private Period(Date begin) {
        this.begin = begin;
        this.end = DateUtils.addDays(begin, 1);
    }

    /**
     * The period of that type holding date.
     */
    public static Period of(Date date, Integer type) {
        return new Period(DateUtil.getDate(date));
    }

    public static Period next(Period period) {
        return new Period(period.getEnd());
    }

    public boolean contains(Date date) {
        return !date.before(begin) && date.before(end);
    }

    public Date getBegin() {
        return begin;
    }

    public Date getEnd() {
        return end;
    }

    public Integer getType() {
        return 1;
    }

    public String getName() {
        return DateUtil.toStrWithFormat(begin, "yyyy-MM-dd");
    }
}
