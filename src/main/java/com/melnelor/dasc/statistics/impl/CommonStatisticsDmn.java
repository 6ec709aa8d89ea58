/*
 * Declares the data-access contract for common statistics rows: per-user, per-realm sums of a
 * named matter over a period. Rows are written per period from caller-computed figures and later
 * read back by filtered pages, latest-row lookups and login totals. The filter arguments (matter,
 * period type, realm, begin and end dates) recur across most methods, so reads can select what the
 * writes produced.
 */
package com.melnelor.dasc.statistics.impl;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.audit.QueryObject;
import com.melnelor.dasc.statistics.impl.jpa.CommonStatisticsEntity;
import com.melnelor.dcc.security.api.audit.Period;
import com.melnelor.dcc.security.api.statistics.CommonStatistics;
import com.melnelor.dcc.security.api.statistics.CommonStatisticsDTO;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.BiFunction;

import org.springframework.data.domain.Page;

public interface CommonStatisticsDmn extends GenericDmn<CommonStatisticsEntity, Integer> {
    CommonStatistics getLastByMatterAndPeriodType(String matter, Integer periodType);

    void deleteRealTimeStatistics();

    List<String> listByUserGuidsAndMatter(List<String> userGuid, String matter);

    /**
     * The generator gets a template DTO holding the period's begin date, period type and matter,
     * together with the event guids, and returns the per-user sums that are saved for that period.
     */
    void genByPeriod(Period period, String matter, List<String> eventGuids, BiFunction<CommonStatisticsDTO, List<String>, Collection<CommonStatisticsDTO>> generator);

    /**
     * Returns query text and its positional arguments together, so the text and the argument list
     * always stay aligned.
     */
    QueryObject generateQueryObject(Integer periodType, String matter, String realmGuid, Date beginDate, Date endDate, String condition);


    Page<CommonStatistics> pageByPeriodTypeAndMatterAndRealmGuidGroupByUserGuid(Integer pageIndex, Integer pageSize, Integer periodType, String matter, String realmGuid, Date beginDate, Date endDate, String condition);


    CommonStatistics getPreAuditLogByStartTimeAndUserGuid(Date startTime, String userGuid);

    Page<CommonStatistics> pageAuditLogByStartTimeAndFinishTimeAndEventGuids(Integer pageIndex, Integer pageSize, Date startTime, Date finishTime, List<String> eventGuids);

    Page<CommonStatistics> pageByBeginDateAndEndDateAndMatter(Integer pageIndex, Integer pageSize, Date beginDate, Date endDate, String matter, Integer periodType);

    CommonStatistics getLastAuditLogByStartTimeAndFinishTimeAndUserGuid(Date startTime, Date finishTime, String userGuid);

    List<CommonStatistics> listLoginTimesGroupByDay(Integer type, String realmGuid, Date beginDate, Date endDate);

    Long getTotalLoginTimes(Integer type, String realmGuid, Date beginDate, Date endDate);

    Long getTotalLoginUser(Integer type, String realmGuid, Date beginDate, Date endDate);
}
