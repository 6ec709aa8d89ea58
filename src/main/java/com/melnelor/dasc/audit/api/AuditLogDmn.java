package com.melnelor.dasc.audit.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.audit.impl.jpa.AuditLogEntity;

import java.util.Date;
import java.util.List;

/**
 * begin bounds an entry's start time and end bounds its finish time. An entry that finishes at or
 * after end is left out.
 */
public interface AuditLogDmn extends GenericDmn<AuditLogEntity, Integer> {
    /**
     * The earliest start time in the audit log, or null when it is empty.
     */
    Date findMinDate();

    /**
     * The distinct users with a successful entry of these events in [begin, end), as a list the
     * caller may change.
     */
    List<String> listUserGuidsByEventGuids(Date begin, Date end, List<String> eventGuids);
}
