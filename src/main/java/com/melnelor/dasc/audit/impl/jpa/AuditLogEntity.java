package com.melnelor.dasc.audit.impl.jpa;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One entry of the users' audit log; eventGuid is "login" or "logout" for the entries read here.
 */
@Entity
@Table(name = "dcc_audit_log")
public class AuditLogEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String guid;
    private String eventGuid;
    private String userGuid;
    private String realmGuid;
    /**
     * TIMESTAMP keeps the time of day, which durations within a day depend on.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date startTime;
    @Temporal(TemporalType.TIMESTAMP)
    private Date finishTime;
    /**
     * In JPQL a null success does not equal true, so the queries here skip such rows as they skip
     * failed ones.
     */
    private Boolean success;
}
