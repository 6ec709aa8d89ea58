/*
 * Spring Data repository for audit entries, with JPQL queries for the earliest start time and for
 * the distinct successful users of given events in a window.
 */
package com.melnelor.dasc.audit.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.Query;

public interface AuditLogRepo extends GuidCrudRepository<AuditLogEntity, Integer> {

    /**
     * min over an empty table yields null in JPQL, which is how the no-entries case reaches
     * callers.
     */
    @Query("select min(a.startTime) from AuditLogEntity a")
    Date findMinStartTime();

    /**
     * Same window and filters as CommonStatisticsRepo's audit queries.
     */
    @Query("select distinct a.userGuid from AuditLogEntity a" +
            " where a.startTime >= ?1" +
            "   and a.finishTime < ?2" +
            "   and a.eventGuid in ?3" +
            "   and a.userGuid is not null" +
            "   and a.success = true")
    List<String> findUserGuidsByEventGuids(Date startTime, Date finishTime, List<String> eventGuids);
}
