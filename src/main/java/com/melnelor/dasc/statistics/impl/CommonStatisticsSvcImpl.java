/*
 * Builds per-user login statistics from audit log records (login counts, users who logged in, and
 * online durations), stores them by period, and serves them as lists, pages and Excel downloads.
 * Two paths refresh the stored rows: a nightly locked job, and any query whose date range covers
 * the present. Both clear real-time rows and then call genCommonStatisticsByPeriodTypeAndMatter,
 * which fills every period from the last stored one up to the one containing now. Each statistic
 * is built from function fields: a raw-data generator handed to commonStatisticsDmn.genByPeriod,
 * and, for per-user statistics, a compute function that genCommonRawData applies to each user's
 * rows after paging them in. Query functions then read the stored rows and shape them into maps
 * for the caller or the spreadsheet writer.
 */
package com.melnelor.dasc.statistics.impl;

import com.alibaba.fastjson2.JSON;
import com.melnelor.bdf.common.office.excel.ExcelUtil;
import com.melnelor.bdf.util.base.BeanUtil;
import com.melnelor.bdf.util.base.DateUtil;
import com.melnelor.dasc.account.api.OrgDmn;
import com.melnelor.dasc.account.api.OrgUserDmn;
import com.melnelor.dasc.account.api.RealtimeStrategySvc;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.audit.api.AuditLogDmn;
import com.melnelor.dasc.audit.api.AuditStatisticsDmn;
import com.melnelor.dasc.configuration.DascProperties;
import com.melnelor.dcc.security.api.account.Org;
import com.melnelor.dcc.security.api.account.OrgUser;
import com.melnelor.dcc.security.api.audit.Period;
import com.melnelor.dcc.security.api.statistics.CommonStatistics;
import com.melnelor.dcc.security.api.statistics.CommonStatisticsDTO;
import com.melnelor.dcc.security.api.statistics.DateRange;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import net.javacrumbs.shedlock.spring.annotation.SchedulerLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CommonStatisticsSvcImpl implements CommonStatisticsSvc, InitializingBean {
    public static Logger logger = LoggerFactory.getLogger(CommonStatisticsSvcImpl.class);

    @Autowired
    OrgDmn orgDmn;
    @Autowired
    UserDmn userDmn;
    @Autowired
    OrgUserDmn orgUserDmn;
    @Autowired
    AuditLogDmn auditLogDmn;
    @Autowired
    DascProperties dascProps;
    /**
     * Ticket lifetime in seconds, 28800 (eight hours) unless configured. computeVirtualLogoutTime
     * uses it as the assumed length of a session that has no matching logout.
     */
    @Value("${cas.ticket.tgt.maxTimeToLiveInSeconds:28800}")
    private Integer casTicketToKillTime;
    @Autowired
    CommonStatisticsDmn commonStatisticsDmn;
    @Autowired
    AuditStatisticsDmn auditStatisticsDmn;
    @Autowired
    RealtimeStrategySvc realtimeStrategySvc;

    /**
     * Rows fetched per page in genCommonRawData. The value 500 holds only until afterPropertiesSet
     * replaces it with the configured value.
     */
    private Integer batchSize = 500;

    /**
     * Runs on the cron schedule, 02:30:30 daily by default, under a shared lock held between ten
     * minutes and two hours, so only one instance generates at a time, all in one transaction.
     * Real-time rows are removed before the three generators run. Each generator then resumes from
     * its own last stored period.
     */
    @Override
    @Scheduled(cron = "${dasc.common-statistics.schedule.cron:30 30 2 * * ?}")
    @SchedulerLock(name = "gen-common-statistics",
            lockAtMostFor = "${dasc.common-statistics.schedule.maxLockDuration:PT2H}",
            lockAtLeastFor = "${dasc.common-statistics.schedule.minLockDuration:PT10M}")
    @Transactional
    public void gen() {
        logger.info("-----公共统计数据生成开始-----");
        commonStatisticsDmn.deleteRealTimeStatistics();
        genLoginTimesStatisticsFromAuditLog();
        genLoginUserStatisticsFromAuditLog();
        genOnlineDurationStatisticsFromAuditLog();
        logger.info("-----公共统计数据生成结束-----");
    }

    /**
     * Gives the start date for the next generation run: the end date of the last stored row for
     * this matter and period type, or the earliest audit log date when nothing is stored yet. A
     * null result, which comes only from findMinDate, tells the caller there is nothing to
     * generate.
     */
    private Date getFirstUngeneratedDate(String matter, Integer periodType) {
        CommonStatistics lastStatistics = commonStatisticsDmn.getLastByMatterAndPeriodType(matter, periodType);
        Date beginDate;
        if (lastStatistics == null) {
            beginDate = auditLogDmn.findMinDate();
        } else {
            beginDate = lastStatistics.getEndDate();
        }
        return beginDate;
    }

    /**
     * Lists the periods from the first ungenerated date up to and including the one that contains
     * now. Example with day periods: a last row ending at the start of day 3 and now at noon on
     * day 5 gives day 3, day 4 and day 5, so the unfinished current day is generated too.
     */
    private List<Period> listUngeneratedPeriods(String matter, Integer periodType) {
        List<Period> periods = new ArrayList<>();
        Date now = new Date();
        Date firstUngeneratedDate = getFirstUngeneratedDate(matter, periodType);
        if (firstUngeneratedDate == null) {
            // Returns an immutable empty list; the only caller merely tests isEmpty.
            return Collections.EMPTY_LIST;
        }
        Period unGeneratedPeriod = Period.of(firstUngeneratedDate, periodType);
        periods.add(unGeneratedPeriod);
        // Stops at the period containing now, or straight away when now is before the period's
        // end, so a start date in the future yields just one period.
        while (!unGeneratedPeriod.contains(now) && now.compareTo(unGeneratedPeriod.getEnd()) >= 0) {
            unGeneratedPeriod = Period.next(unGeneratedPeriod);
            periods.add(unGeneratedPeriod);
        }
        return periods;
    }

    /**
     * 按照时间段、事项生成统计数据
     */
    public void genCommonStatisticsByPeriodTypeAndMatter(String matter, List<Integer> periodTypes, List<String> eventGuids,
                                                         BiFunction<CommonStatisticsDTO, List<String>, Collection<CommonStatisticsDTO>> generator) {
        // Gathers the periods for every period type before generating any, so all lookups of last
        // stored rows happen before genByPeriod writes new ones.
        List<Period> periods = new ArrayList<>();

        for (Integer periodType : periodTypes) {
            List<Period> ungeneratedPeriods = listUngeneratedPeriods(matter, periodType);
            if (!ungeneratedPeriods.isEmpty()) {
                periods.addAll(ungeneratedPeriods);
            }
        }
        for (Period period : periods) {
            commonStatisticsDmn.genByPeriod(period, matter, eventGuids, generator);
        }
    }

    /**
     * 生成原始数据
     *
     * @param queryCondition 已包含筛选条件字段，不要在其他地方再限定筛选条件
     */
    public Collection<CommonStatisticsDTO> genCommonRawData(CommonStatisticsDTO queryCondition, List<String> eventGuids,
                                                            BiFunction<Map.Entry<String, List<CommonStatistics>>, Period, Long> computeFunction) {
        // A missing period type is read as the day type 1. Day periods read audit log rows for the
        // given event GUIDs; any other type reads stored rows for this matter through
        // pageByBeginDateAndEndDateAndMatter instead.
        boolean isPeriodTypeDay = true;

        if (queryCondition.getPeriodType() != null) {
            isPeriodTypeDay = queryCondition.getPeriodType().equals(1);
        }

        Period period = Period.of(queryCondition.getBeginDate(), queryCondition.getPeriodType());
        Map<String, CommonStatisticsDTO> userRawData = new HashMap<>();
        // Rows are grouped by user over all pages before computing, so a login and its logout on
        // different pages are computed together.
        Map<String, List<CommonStatistics>> rawDataGroupByUser = new HashMap<>();
        int pageIndex = 1;
        Page<CommonStatistics> rawDataPage;
        // Reads in pages of batchSize, numbered from 1. At least one page is always fetched, even
        // when the total is 0. Example: 1200 rows with a batch of 500 read pages 1, 2 and 3.
        do {
            if (isPeriodTypeDay) {
                rawDataPage =
                        commonStatisticsDmn.pageAuditLogByStartTimeAndFinishTimeAndEventGuids(pageIndex, batchSize, period.getBegin(), period.getEnd(), eventGuids);
            } else {
                rawDataPage =
                        commonStatisticsDmn.pageByBeginDateAndEndDateAndMatter(pageIndex, batchSize, period.getBegin(), period.getEnd(), queryCondition.getMatter(), period.getType());
            }

            List<CommonStatistics> rawData = rawDataPage.getContent();
            // Rows are appended in the order the query returns them, which is the order
            // computeOnlineDurations walks them.
            rawData.forEach(row -> rawDataGroupByUser.computeIfAbsent(row.getUserGuid(), key -> new ArrayList<>()).add(row));
            pageIndex++;
        } while ((long) (pageIndex - 1) * batchSize < rawDataPage.getTotalElements());
        // Each user's whole list goes to computeFunction in one call, so the returned collection
        // holds one DTO per user GUID.
        for (Map.Entry<String, List<CommonStatistics>> entry : rawDataGroupByUser.entrySet()) {
            long data = computeFunction.apply(entry, period);
            CommonStatisticsDTO commonRawData = genCommonStatisticsDTO(period, entry, data);
            userRawData.put(entry.getKey(), commonRawData);
        }

        return userRawData.values();
    }

    /**
     * Copies the period's bounds, name and type, plus the user GUID and the computed sum; the
     * matter is not set here. The realm comes from the user's first row, which always exists
     * because a group is created only when a row is added to it.
     */
    private static CommonStatisticsDTO genCommonStatisticsDTO(Period period, Map.Entry<String, List<CommonStatistics>> entry, long data) {
        CommonStatisticsDTO one = new CommonStatisticsDTO();
        one.setBeginDate(period.getBegin());
        one.setSum(data);
        one.setEndDate(period.getEnd());
        one.setPeriodName(period.getName());
        one.setPeriodType(period.getType());
        one.setUserGuid(entry.getKey());
        one.setRealmGuid(entry.getValue().get(0).getRealmGuid());
        return one;
    }

    /**
     * 公共统计数据列表
     *
     * @param matter 事项
     * @param periodType 周期类型
     * @param realmGuid 租户
     * @param dateRange 时间范围
     * @param eventGuids 事件GUID
     * @param genRawDataFunction 生成原始数据的方法
     * @param queryStatisticsFunction 查询统计结果的方法
     */
    public List<Object> queryCommonStatistics(String matter,
                                              Integer periodType,
                                              String realmGuid,
                                              DateRange dateRange, List<String> eventGuids,
                                              BiFunction<CommonStatisticsDTO, List<String>, Collection<CommonStatisticsDTO>> genRawDataFunction,
                                              Function<CommonStatistics, List<Object>> queryStatisticsFunction) {
        // Refreshes real-time rows only when the range covers the present. It then reads with
        // comparationEndDate, not the plain end date, as the upper bound.
        genTemporaryCommonStatistics(matter, Collections.singletonList(periodType), eventGuids, dateRange, genRawDataFunction);

        CommonStatisticsDTO queryConditions = new CommonStatisticsDTO();
        queryConditions.setMatter(matter);
        queryConditions.setPeriodType(periodType);
        queryConditions.setRealmGuid(realmGuid);
        queryConditions.setBeginDate(dateRange.getBeginDate());
        queryConditions.setEndDate(dateRange.getComparationEndDate());
        return queryStatisticsFunction.apply(queryConditions);
    }

    /**
     * 生成临时公共统计数据
     */
    public void genTemporaryCommonStatistics(String matter, List<Integer> periodTypes, List<String> eventGuids,
                                             DateRange dateRange,
                                             BiFunction<CommonStatisticsDTO, List<String>, Collection<CommonStatisticsDTO>> genRawDataFunction) {
        //查询时间范围是否包含当前时间
        Date now = DateUtil.getDate(DateUtil.now());
        // Past ranges are served from stored rows alone. Only a range holding the current date
        // deletes real-time rows and reruns generation for each given period type.
        if (dateRange.within(now)) {
            commonStatisticsDmn.deleteRealTimeStatistics();
            //再生成实时统计数据
            genCommonStatisticsByPeriodTypeAndMatter(matter, periodTypes, eventGuids, genRawDataFunction);
        }
    }

    /**
     * 用户公共统计数据列表
     *
     * @param pageIndex 页码
     * @param pageSize 页大小
     * @param matter 事项
     * @param periodType 周期类型
     * @param realmGuid 租户
     * @param dateRange 时间范围
     * @param condition 内容
     * @param eventGuids 事件GUID
     * @param genRawDataFunction 生成原始数据方法
     * @param queryStatisticsFunction 查询统计结果方法
     */
    public Page<Map<String, Object>> pageCommonStatisticsGroupByUser(Integer pageIndex,
                                                                     Integer pageSize,
                                                                     String matter,
                                                                     Integer periodType,
                                                                     String realmGuid,
                                                                     DateRange dateRange,
                                                                     String condition, List<String> eventGuids,
                                                                     BiFunction<CommonStatisticsDTO, List<String>, Collection<CommonStatisticsDTO>> genRawDataFunction,
                                                                     Function<Page<CommonStatistics>, Page<Map<String, Object>>> queryStatisticsFunction) {
        // Does the same refresh as queryCommonStatistics. Then one page of stored rows, grouped by
        // user GUID and filtered by realm, date range and the condition string, is handed to the
        // mapping function.
        genTemporaryCommonStatistics(matter, Collections.singletonList(periodType), eventGuids, dateRange, genRawDataFunction);
        Page<CommonStatistics> page = commonStatisticsDmn.pageByPeriodTypeAndMatterAndRealmGuidGroupByUserGuid(pageIndex, pageSize, periodType, matter, realmGuid, dateRange.getBeginDate(), dateRange.getComparationEndDate(), condition);
        return queryStatisticsFunction.apply(page);
    }

    /**
     * 登录用户次数或在线时长查询报表
     */
    public Function<Page<CommonStatistics>, Page<Map<String, Object>>> genLoginTimesOrOnlineDurationsGroupByUser = page -> {
        // Builds one map per grouped row. Each row costs a user lookup, a membership lookup and,
        // when memberships exist, an org lookup. Name keys are absent for unknown users, and org
        // keys for users with no membership.
        List<Map<String, Object>> maps = page.stream().map(value -> {
            Map<String, Object> temp = new HashMap<>();
            temp.put("userGuid", value.getUserGuid());
            UserEntity user = userDmn.getByGuid(value.getUserGuid());
            if (user != null) {
                temp.put("userName", user.getUserName());
                temp.put("loginName", user.getLoginName());
            }
            List<OrgUser> orgUsers = orgUserDmn.listByUserGuid(value.getUserGuid());
            if (orgUsers != null && !orgUsers.isEmpty()) {
                List<Org> orges = orgDmn.listOrgByGuids(BeanUtil.copyPropertyToList(orgUsers, String.class, "orgGuid"));
                // Org full names and GUIDs are joined with commas from the same list in the same
                // order, so the nth name matches the nth GUID.
                temp.put("orgNames", orges.stream().map(Org::getFullName).collect(Collectors.joining(",")));
                temp.put("orgGuids", orges.stream().map(Org::getGuid).collect(Collectors.joining(",")));
            }
            temp.put("sum", value.getSum());
            return temp;
        }).sorted(Comparator.comparing(item -> -(Long) item.get("sum"))).collect(Collectors.toList());
        return new PageImpl<>(maps, page.getPageable(), page.getTotalElements());
    };

    /**
     * 导出excel
     */
    public void downloadExcel(String excelName, String configName, DateRange dateRange, List<Map<String, Object>> data, HttpServletResponse response) throws IOException {
        ServletOutputStream output = response.getOutputStream();
        // The file name is the range's begin and end dates as yyyy/MM/dd joined by a hyphen. URL
        // encoding turns the slashes into %2F, so the header carries a single file name.
        String fileName = String.format("%s-%s", DateUtil.toStrWithFormat(dateRange.getBeginDate(), "yyyy/MM/dd"), DateUtil.toStrWithFormat(dateRange.getEndDate(), "yyyy/MM/dd"));
        response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, "UTF-8") + ".xlsx");
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        // A null data list is passed on as an empty list rather than as null.
        ExcelUtil.setDataToStream(excelName, configName, data == null ? Collections.EMPTY_LIST : data, output);
        output.flush();
        // The stream is flushed and closed here, so nothing more can be written to the response
        // afterwards.
        output.close();
    }

    /**
     * 从审计日志生成在线时长统计数据
     */
    private void genOnlineDurationStatisticsFromAuditLog() {
        // Both login and logout must be read so computeOnlineDurations can pair them; only day
        // periods (type 1) are generated.
        List<String> eventGuids = new ArrayList<String>() {
            {
                add("login");
                add("logout");
            }
        };

        genCommonStatisticsByPeriodTypeAndMatter("online-duration", Collections.singletonList(1), eventGuids, genOnlineDurationsRawDataFromAuditLog);
    }

    /**
     * Sums one user's online milliseconds within a period by walking the rows in query order and
     * pairing each login with what follows it. A login followed by a logout counts the gap and
     * skips the logout. A login with no logout after it is closed by computeVirtualLogoutTime.
     */
    private final BiFunction<Map.Entry<String, List<CommonStatistics>>, Period, Long> computeOnlineDurations = (entry, period) -> {
        String userGuid = entry.getKey();
        Date periodEndDate = period.getEnd();
        //获取从审计日志从查出来的原始数据（登录、登出）
        List<CommonStatistics> commonRawData = entry.getValue();
        long totalLoginDuration = 0;
        for (int i = 0; i < commonRawData.size(); i++) {
            CommonStatistics start = commonRawData.get(i);
            Date startBeginDate = start.getBeginDate();
            boolean isLoginLog = start.getMatter().equals("login");
            if (isLoginLog) {
                if (i + 1 == commonRawData.size()) {
                    //判断是否跨周期
                    CommonStatistics lastRawData = commonStatisticsDmn.getLastAuditLogByStartTimeAndFinishTimeAndUserGuid(startBeginDate, period.getEnd(), userGuid);
                    if (lastRawData != null && !lastRawData.getBeginDate().equals(startBeginDate)) {
                        totalLoginDuration += computeVirtualLogoutTime(lastRawData.getBeginDate(), periodEndDate) - startBeginDate.getTime();
                    } else {
                        // With no later record, the session lasts the ticket lifetime from login.
                        // A login at 20:00 in a day period ends at midnight and counts 4 hours,
                        // not 8.
                        totalLoginDuration += computeVirtualLogoutTime(startBeginDate, periodEndDate) - startBeginDate.getTime();
                    }
                } else {
                    CommonStatistics nextAuditLog = commonRawData.get(i + 1);
                    if (nextAuditLog.getMatter().equals("login")) {
                        // Two logins in a row: the record just before the second login marks the
                        // end of the first session's activity. If that record is not later than
                        // the first login, the first session gets the full virtual length;
                        // otherwise it runs to that record's time plus the lifetime, capped at the
                        // period end. The second login is not skipped and is handled on the next
                        // pass.
                        CommonStatistics preRawData = commonStatisticsDmn.getPreAuditLogByStartTimeAndUserGuid(nextAuditLog.getBeginDate(), userGuid);
                        if (preRawData.getBeginDate().compareTo(startBeginDate) <= 0) {
                            totalLoginDuration += computeVirtualLogoutTime(startBeginDate, periodEndDate) - startBeginDate.getTime();
                        } else {
                            totalLoginDuration += computeVirtualLogoutTime(preRawData.getBeginDate(), periodEndDate) - startBeginDate.getTime();
                        }
                    } else {
                        totalLoginDuration += nextAuditLog.getBeginDate().getTime() - startBeginDate.getTime();
                        // The logout has been consumed by this login, so it is skipped.
                        i++;
                    }
                }
            } else {
                // A row reached here is a logout with no login just before it in this list, such
                // as a logout that is the first row. Time from the period start to that row's end
                // date is counted.
                totalLoginDuration += start.getEndDate().getTime() - period.getBegin().getTime();
            }
        }
        // The total is in milliseconds, since every term is a difference of getTime values.
        return totalLoginDuration;
    };

    // 虚拟登出时间：最后一条日志时间加上票据有效时长，不超过周期结束时间
    private long computeVirtualLogoutTime(Date lastLogBeginDate, Date periodEndDate) {
        // The long cast keeps seconds times 1000 from overflowing int for large configured
        // lifetimes.
        long effectiveTime = (long) casTicketToKillTime * 1000;
        long virtualLogoutTime = lastLogBeginDate.getTime() + effectiveTime;

        // Capping at the period end keeps a session from counting into the next period.
        return Math.min(virtualLogoutTime, periodEndDate.getTime());
    }

    /**
     * Field lambdas read other fields only when called, so they see the injected collaborators
     * even though the lambdas are created before injection.
     */
    public BiFunction<CommonStatisticsDTO, List<String>, Collection<CommonStatisticsDTO>> genOnlineDurationsRawDataFromAuditLog = (queryCondition, eventGuids) -> genCommonRawData(queryCondition, eventGuids, computeOnlineDurations);

    /**
     * 生成用户登录次数统计数据
     */
    private void genLoginTimesStatisticsFromAuditLog() {
        // Login counts use only login events and day periods.
        genCommonStatisticsByPeriodTypeAndMatter("login-times", Collections.singletonList(1), Collections.singletonList("login"), genLoginTimesRawDataFromAuditLog);
    }

    /**
     * Each user's count is the number of rows gathered for them in the period.
     */
    private final BiFunction<Map.Entry<String, List<CommonStatistics>>, Period, Long> computeLoginTimes = (entry, period) -> (long) entry.getValue().size();

    public BiFunction<CommonStatisticsDTO, List<String>, Collection<CommonStatisticsDTO>> genLoginTimesRawDataFromAuditLog = (queryCondition, eventGuids) -> genCommonRawData(queryCondition, eventGuids, computeLoginTimes);

    /**
     * 生成用户登录数统计数据
     */
    private void genLoginUserStatisticsFromAuditLog() {
        genCommonStatisticsByPeriodTypeAndMatter("login-user", Collections.singletonList(1), Collections.singletonList("login"), genLoginUserRawDataFromAuditLog);
    }

    /**
     * Produces one row with sum 1 for each user GUID that logged in during the period, after
     * dropping the GUIDs that listByUserGuidsAndMatter returns for the login-user matter. No
     * paging is used here. Only sum, user and realm are filled, and the realm stays unset for a
     * GUID with no user entity.
     */
    public BiFunction<CommonStatisticsDTO, List<String>, Collection<CommonStatisticsDTO>> genLoginUserRawDataFromAuditLog = (queryCondition, eventGuids) -> {
        Period period = Period.of(queryCondition.getBeginDate(), queryCondition.getPeriodType());
        List<CommonStatisticsDTO> loginAccountStatistics = new ArrayList<>();
        List<String> loginAccount = auditLogDmn.listUserGuidsByEventGuids(period.getBegin(), period.getEnd(), eventGuids);
        List<String> existsAccount = commonStatisticsDmn.listByUserGuidsAndMatter(loginAccount,"login-user");
        // removeAll drops every occurrence of each GUID and needs loginAccount to be a mutable
        // list.
        loginAccount.removeAll(existsAccount);
        if (!loginAccount.isEmpty()) {
            List<CommonStatisticsDTO> loginUserStatistics = loginAccount.stream().map(value -> {
                CommonStatisticsDTO rawData = new CommonStatisticsDTO();
                rawData.setSum(1L);
                rawData.setUserGuid(value);
                UserEntity user = userDmn.getByGuid(value);
                if (user != null) {
                    rawData.setRealmGuid(user.getRealmGuid());
                }
                return rawData;
            }).collect(Collectors.toList());
            loginAccountStatistics.addAll(loginUserStatistics);
        }
        return loginAccountStatistics;
    };

    /**
     * 用户登录次数统计列表（以天为单位）
     */
    @Override
    @Transactional
    public List<Object> listLoginTimesGroupByDay(DateRange dateRange, String realmGuid) {
        // Returns day-type login counts for the range and realm, refreshed first when the range
        // covers the current date.
        return queryCommonStatistics("login-times", 1, realmGuid, dateRange, Collections.singletonList("login"), genLoginTimesRawDataFromAuditLog, genUserLoginTimesByDay);
    }

    /**
     * Returns one map per row holding only the sum and the begin date.
     */
    public Function<CommonStatistics, List<Object>> genUserLoginTimesByDay = queryConditions -> {
        List<CommonStatistics> commonStatistics = commonStatisticsDmn.listLoginTimesGroupByDay(queryConditions.getPeriodType(),
                queryConditions.getRealmGuid(), queryConditions.getBeginDate(), queryConditions.getEndDate());
        return commonStatistics.stream().map(value -> {
            HashMap<String, Object> one = new HashMap<>();
            one.put("sum", value.getSum());
            one.put("beginDate", value.getBeginDate());
            return one;
        }).collect(Collectors.toList());
    };

    @Override
    public void downloadUserLoginTimesByDay(DateRange dateRange, String realmGuid, HttpServletResponse response) throws IOException {
        List<Object> objects = listLoginTimesGroupByDay(dateRange, realmGuid);
        // Serializing with the yyyy-MM-dd date format and parsing back turns the dates into
        // strings and each entry into a Map, the list type downloadExcel takes.
        List<Map<String, Object>> data = (List) JSON.parseArray(JSON.toJSONString(objects, "yyyy-MM-dd"), Map.class);
        downloadExcel("UserLoginTimesByDay.xlsx", "UserLoginTimesByDay.json", dateRange, data, response);
    }

    /**
     * 用户登录次数统计(分页)
     */
    @Override
    @Transactional
    public Page<Map<String, Object>> pageLoginTimesGroupByUser(Integer pageIndex, Integer pageSize, String realmGuid, DateRange dateRange, String condition) {
        return pageCommonStatisticsGroupByUser(pageIndex, pageSize, "login-times", 1, realmGuid, dateRange, condition, Collections.singletonList("login"), genLoginTimesRawDataFromAuditLog, genLoginTimesOrOnlineDurationsGroupByUser);
    }

    /**
     * 登录次数统计报表导出
     */
    @Override
    public void downloadLoginTimesGroupByUser(String realmGuid, DateRange dateRange, String condition, HttpServletResponse response) throws IOException {
        // Passes 0 as both page index and page size to the paged query and exports the content of
        // the page it returns.
        Page<Map<String, Object>> maps = pageLoginTimesGroupByUser(0, 0, realmGuid, dateRange, condition);
        downloadExcel("UserLoginTimes.xlsx", "UserLoginTimes.json", dateRange, maps.getContent(), response);
    }

    /**
     * 用户在线时长统计(分页)
     */
    @Override
    @Transactional
    public Page<Map<String, Object>> pageOnlineDurationsGroupByUser(Integer pageIndex, Integer pageSize, String realmGuid, DateRange dateRange, String condition) {
        // Uses the same event list as the scheduled online-duration run, so queried and stored
        // rows are computed alike.
        List<String> eventGuids = new ArrayList<String>() {
            {
                add("login");
                add("logout");
            }
        };
        return pageCommonStatisticsGroupByUser(pageIndex, pageSize, "online-duration", 1, realmGuid, dateRange, condition, eventGuids, genOnlineDurationsRawDataFromAuditLog, genLoginTimesOrOnlineDurationsGroupByUser);
    }

    /**
     * 在线时长统计报表导出
     */
    @Override
    public void downloadOnlineDurationsByUser(String realmGuid, DateRange dateRange, String condition, HttpServletResponse response) throws IOException {
        // Like the login-times export, this passes 0 as page index and size and exports the
        // returned page's content.
        Page<Map<String, Object>> maps = pageOnlineDurationsGroupByUser(0, 0, realmGuid, dateRange, condition);
        downloadExcel("UserOnlineDurations.xlsx", "UserOnlineDurations.json", dateRange, maps.getContent(), response);
    }

    /**
     * 获取系统总登录次数
     */
    @Override
    @Transactional
    public Long getTotalLoginTimes() {
        // A range with null bounds is used both for the refresh check and as the query's begin
        // date.
        DateRange dateRange = DateRange.of(null, null);
        List<Object> values = queryCommonStatistics("login-times", 1, null, dateRange, Collections.singletonList("login"), genLoginTimesRawDataFromAuditLog, sumTotalLoginTimes);
        // The first value must be a Long for the unboxing cast; an empty or null list gives 0.
        return values != null && !values.isEmpty() ? (long) values.get(0) : 0;
    }

    /**
     * Wraps the single total in a list to fit the shared query function type.
     */
    public Function<CommonStatistics, List<Object>> sumTotalLoginTimes = queryConditions -> Collections.singletonList(commonStatisticsDmn.getTotalLoginTimes(queryConditions.getPeriodType(),
            queryConditions.getRealmGuid(), queryConditions.getBeginDate(), queryConditions.getEndDate()));

    /**
     * 获取系统总登录人数
     */
    @Override
    @Transactional
    public Long getTotalLoginUser() {
        DateRange dateRange = DateRange.of(null, null);
        List<Object> values = queryCommonStatistics("login-user", 1, null, dateRange, Collections.singletonList("login"), genLoginUserRawDataFromAuditLog, sumTotalLoginUser);
        // The first value must be a Long for the unboxing cast; an empty or null list gives 0.
        return values != null && !values.isEmpty() ? (long) values.get(0) : 0;
    }

    public Function<CommonStatistics, List<Object>> sumTotalLoginUser = queryConditions -> Collections.singletonList(commonStatisticsDmn.getTotalLoginUser(queryConditions.getPeriodType(),
            queryConditions.getRealmGuid(), queryConditions.getBeginDate(), queryConditions.getEndDate()));

    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs after injection, so the configured batch size replaces the default 500 before
        // genCommonRawData reads it.
        batchSize = dascProps.getCommonStatistics().getBatchSize();
    }

}
