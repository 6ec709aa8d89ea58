/*
 * Spring Data repository for CommonStatisticsEntity that also reads successful AuditLogEntity
 * rows, building CommonStatisticsDTO objects inside JPQL: the five-argument constructor for raw
 * audit entries and the ten-argument one for stored statistics rows. Parameters bind by position
 * (?1, ?2 and so on), so the argument order of each method must match its query.
 */
package com.melnelor.dasc.statistics.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.dcc.security.api.statistics.CommonStatistics;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;

public interface CommonStatisticsRepo extends GuidCrudRepository<CommonStatisticsEntity, Integer> {

    /**
     * Derived delete that removes every statistics row whose realTime flag is true and leaves the
     * other rows untouched.
     */
    void deleteByRealTimeTrue();

    /**
     * endDate is exclusive and there is no lower bound, so paging walks one user's successful
     * audit history backwards from endDate, newest start time first.
     */
    @Query("select new com.melnelor.dcc.security.api.statistics.CommonStatisticsDTO(a.startTime, a.finishTime, a.eventGuid, a.userGuid, a.realmGuid) " +
            "  from AuditLogEntity a " +
            " where a.startTime < ?1" +
            "   and a.userGuid = ?2" +
            "   and a.success = true" +
            " order by a.startTime desc")
    Page<CommonStatistics> pageFromAuditLogByStartTimeAndUserGuid(Date endDate, String userGuid, Pageable pageable);

    /**
     * Keeps only entries that lie wholly inside the half-open window, so an entry that starts
     * inside it but finishes at or after ?2 is left out; entries with a null userGuid are dropped.
     * There is no order by clause, so this query does not fix the order of rows across pages.
     */
    @Query("select new com.melnelor.dcc.security.api.statistics.CommonStatisticsDTO(a.startTime, a.finishTime, a.eventGuid, a.userGuid, a.realmGuid) " +
            "  from AuditLogEntity a " +
            " where a.startTime >= ?1" +
            "   and a.finishTime < ?2" +
            "   and a.eventGuid in ?3" +
            "   and a.userGuid is not null" +
            "   and a.success = true")
    Page<CommonStatistics> pageFromAuditLogByStartTimeAndFinishTimeAndEventGuids(Date startTime, Date finishTime, List<String> eventGuids,
                                                                                 Pageable pageable);



    /**
     * Applies the same half-open window to the stored periods' beginDate and endDate, narrowed to
     * one matter and periodType.
     */
    @Query("select new com.melnelor.dcc.security.api.statistics.CommonStatisticsDTO(c.guid, c.beginDate, c.sum, c.endDate, c.matter, c.userGuid, c.realmGuid, c.periodType, c.periodName, c.realTime)" +
            "  from CommonStatisticsEntity c" +
            " where c.beginDate >= ?1" +
            "   and c.endDate < ?2" +
            "   and c.matter = ?3" +
            "   and c.periodType = ?4")
    Page<CommonStatistics> pageByBeginDateAndEndDateAndMatter(Date beginTime, Date endTime, String matter, Integer periodType, Pageable pageable);

    @Query("select new com.melnelor.dcc.security.api.statistics.CommonStatisticsDTO(a.startTime, a.finishTime, a.eventGuid, a.userGuid, a.realmGuid) " +
            "  from AuditLogEntity a " +
            " where a.startTime >= ?1" +
            "   and a.finishTime < ?2" +
            "   and a.userGuid = ?3" +
            "   and a.success = true" +
            " order by a.startTime desc")
    Page<CommonStatistics> pageFromAuditLogByStartTimeAndFinishTimeAndUserGuid(Date startTime, Date finishTime, String userGuid, Pageable pageable);

    /**
     * Derived query that returns the row for this matter and periodType with the latest endDate,
     * or null when none exists.
     */
    CommonStatistics findTopByMatterAndPeriodTypeOrderByEndDateDesc(String matter, Integer periodType);

    /**
     * Returns those given user guids that already have a row for the matter; a user with several
     * such rows appears once per row.
     */
    @Query("select c.userGuid from CommonStatisticsEntity c where c.userGuid in ?1 and c.matter = ?2")
    List<String> findByUserGuidInAndMatter(List<String> userGuid, String matter);
}
