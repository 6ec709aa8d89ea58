/*
 * Spring service over the audit log. The framework base class gets its generic operations through
 * getRepository and getEntityName, and both extra queries pass their arguments unchanged to
 * AuditLogRepo.
 */
package com.melnelor.dasc.audit.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.audit.api.AuditLogDmn;
import com.melnelor.dasc.audit.impl.jpa.AuditLogEntity;
import com.melnelor.dasc.audit.impl.jpa.AuditLogRepo;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuditLogDmnImpl extends GenericDmnImpl<AuditLogEntity, Integer> implements AuditLogDmn {
    @Autowired
    AuditLogRepo auditLogRepo;

    @Override
    public String getEntityName() {
        return "审计日志";
    }

    @Override
    public GuidCrudRepository<AuditLogEntity, Integer> getRepository() {
        return auditLogRepo;
    }

    @Override
    public Date findMinDate() {
        return auditLogRepo.findMinStartTime();
    }

    @Override
    public List<String> listUserGuidsByEventGuids(Date begin, Date end, List<String> eventGuids) {
        // The window is applied as startTime >= begin and finishTime < end, so an entry that
        // starts inside it but finishes at or after end is left out.
        return auditLogRepo.findUserGuidsByEventGuids(begin, end, eventGuids);
    }
}
