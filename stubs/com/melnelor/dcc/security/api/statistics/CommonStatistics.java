package com.melnelor.dcc.security.api.statistics;

import java.util.Date;

/**
 * Stand-in for the security API interface of this name: a statistics row.
 */
public interface CommonStatistics {
    Date getBeginDate();

    Date getEndDate();

    Long getSum();

    String getMatter();

    String getUserGuid();

    String getRealmGuid();

    Integer getPeriodType();
}
