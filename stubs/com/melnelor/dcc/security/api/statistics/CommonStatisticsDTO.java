package com.melnelor.dcc.security.api.statistics;

import java.util.Date;

/**
 * Stand-in for the security API class of this name: a statistics row, or an audit entry read as
 * one (start and finish time as begin and end date, the event as matter).
 */
public class CommonStatisticsDTO implements CommonStatistics {
    private String guid;
    private Date beginDate;
    private Date endDate;
    private Long sum;
    private String matter;
    private String userGuid;
    private String realmGuid;
    private Integer periodType;
    private String periodName;
    private Boolean realTime;

    public CommonStatisticsDTO() {
    }

    public CommonStatisticsDTO(Date startTime, Date finishTime, String eventGuid, String userGuid, String realmGuid) {
        this.beginDate = startTime;
        this.endDate = finishTime;
        this.matter = eventGuid;
        this.userGuid = userGuid;
        this.realmGuid = realmGuid;
    }

    public CommonStatisticsDTO(String guid, Date beginDate, Long sum, Date endDate, String matter, String userGuid, String realmGuid,
                               Integer periodType, String periodName, Boolean realTime) {
        this.guid = guid;
        this.beginDate = beginDate;
        this.sum = sum;
        this.endDate = endDate;
        this.matter = matter;
        this.userGuid = userGuid;
        this.realmGuid = realmGuid;
        this.periodType = periodType;
        this.periodName = periodName;
        this.realTime = realTime;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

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

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public Boolean getRealTime() {
        return realTime;
    }

    public void setRealTime(Boolean realTime) {
        this.realTime = realTime;
    }
}
