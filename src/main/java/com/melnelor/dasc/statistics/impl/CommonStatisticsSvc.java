/*
 * Declares the login statistics service: generating statistics, then reading login counts per day
 * and per user, and online durations per user, for a date range and optional realm. Each read has
 * a paged or list form and a download form that writes its output to the HTTP response.
 */
package com.melnelor.dasc.statistics.impl;

import com.melnelor.dcc.security.api.statistics.DateRange;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.data.domain.Page;

public interface CommonStatisticsSvc {


    /**
     * As an interface field it is implicitly public static final.
     */
    int DEFAULT_INTERVAL_DAYS = 30;
    void gen();

    List<Object> listLoginTimesGroupByDay(DateRange dateRange, String realmGuid);

    void downloadUserLoginTimesByDay(DateRange dateRange, String realmGuid, HttpServletResponse response) throws IOException;

    Page<Map<String, Object>> pageLoginTimesGroupByUser(Integer pageIndex, Integer pageSize, String realmGuid, DateRange dateRange, String condition);

    void downloadLoginTimesGroupByUser(String realmGuid, DateRange dateRange, String condition, HttpServletResponse response) throws IOException;

    Page<Map<String, Object>> pageOnlineDurationsGroupByUser(Integer pageIndex, Integer pageSize, String realmGuid, DateRange dateRange, String condition);

    void downloadOnlineDurationsByUser(String realmGuid, DateRange dateRange, String condition, HttpServletResponse response) throws IOException;

    Long getTotalLoginTimes();
    Long getTotalLoginUser();
}
