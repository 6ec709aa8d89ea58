/*
 * JPA mapping of a stored statistics row in dcc_common_statistics: one sum for one matter, user
 * and realm over the period from beginDate to endDate, read back through CommonStatistics. In the
 * generation test matter takes login-times, login-user and online-duration, periodName is the day
 * as yyyy-MM-dd, and today's rows carry realTime while past days' rows do not.
 */
package com.melnelor.dasc.statistics.impl.jpa;

import com.melnelor.dcc.security.api.statistics.CommonStatistics;

import java.util.Date;
import java.util.UUID;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "dcc_common_statistics")
public class CommonStatisticsEntity implements CommonStatistics {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    /**
     * Each new instance draws a fresh random UUID at construction, so rows saved from new objects
     * never need a guid set by hand.
     */
    private String guid = UUID.randomUUID().toString();
    @Temporal(TemporalType.TIMESTAMP)
    private Date beginDate;
    @Temporal(TemporalType.TIMESTAMP)
    private Date endDate;
    /**
     * A count for login matters, and milliseconds for online duration: one hour is stored as
     * 3600000.
     */
    private Long sum;
    private String matter;
    private String userGuid;
    private String realmGuid;
    private Integer periodType;
    private String periodName;
    private Boolean realTime;

    @Override
    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    @Override
    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public Long getSum() {
        return sum;
    }

    public void setSum(Long sum) {
        this.sum = sum;
    }

    @Override
    public String getMatter() {
        return matter;
    }

    public void setMatter(String matter) {
        this.matter = matter;
    }

    @Override
    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    @Override
    public String getRealmGuid() {
        return realmGuid;
    }

    public void setRealmGuid(String realmGuid) {
        this.realmGuid = realmGuid;
    }

    @Override
    public Integer getPeriodType() {
        return periodType;
    }

    public void setPeriodType(Integer periodType) {
        this.periodType = periodType;
    }

    /**
     * periodName and realTime can be written but are not exposed through the CommonStatistics
     * getters.
     */
    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public void setRealTime(Boolean realTime) {
        this.realTime = realTime;
    }
}
