/*
 * Maps HTTP requests under /statistics/commons onto CommonStatisticsSvc: one call triggers
 * generation, and the others return login counts and online durations per day or per user, as
 * totals, pages or files. List, page and total results are wrapped by the inherited success method
 * into a String body, while downloads write straight into the servlet response. Every date range
 * is built by DateRange.of with the service's default span before it reaches the service.
 */
package com.melnelor.dasc.statistics.restapi;

import com.melnelor.bdf.framework.core.controller.BaseController;
import com.melnelor.dasc.statistics.impl.CommonStatisticsSvc;
import com.melnelor.dcc.security.api.statistics.DateRange;

import io.swagger.annotations.Api;

import java.io.IOException;
import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import javax.transaction.Transactional;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Api(tags = "公共统计接口")
@Transactional
public class CommonStatisticsController extends BaseController {

    @Resource
    CommonStatisticsSvc commonStatisticsSvc;

    /**
     * No HTTP method is set, so any verb on this path runs gen(); the endpoint returns no body.
     */
    @RequestMapping("/statistics/commons/gen")
    public void genCommonStatistics() {
        commonStatisticsSvc.gen();
    }

    @RequestMapping("/statistics/commons/login-times/days/users/list")
    public String listLoginTimesGroupByDay(Date beginDate, Date endDate, String realmGuid) {
        // Both dates are optional request parameters; DateRange.of receives DEFAULT_INTERVAL_DAYS
        // as a fallback span in days when they are absent.
        return success(commonStatisticsSvc.listLoginTimesGroupByDay(DateRange.of(beginDate, endDate, CommonStatisticsSvc.DEFAULT_INTERVAL_DAYS), realmGuid));
    }

    /**
     * pageIndex and pageSize are required, so a request lacking either is rejected before the
     * service is called; realmGuid, the dates and condition may be absent and then arrive as null.
     */
    @RequestMapping("/statistics/commons/login-times/users/page")
    public String pageLoginTimesGroupByUser(@RequestParam("pageIndex") Integer pageIndex,
                                            @RequestParam("pageSize") Integer pageSize,
                                            String realmGuid, Date beginDate, Date endDate, String condition) {
        return success(commonStatisticsSvc.pageLoginTimesGroupByUser(pageIndex, pageSize, realmGuid, DateRange.of(beginDate, endDate, CommonStatisticsSvc.DEFAULT_INTERVAL_DAYS), condition));
    }

    @RequestMapping("/statistics/commons/online-durations/users/page")
    public String pageOnlineDurationsGroupByUser(@RequestParam("pageIndex") Integer pageIndex,
                                                 @RequestParam("pageSize") Integer pageSize,
                                                 String realmGuid, Date beginDate, Date endDate, String condition) {
        return success(commonStatisticsSvc.pageOnlineDurationsGroupByUser(pageIndex, pageSize, realmGuid, DateRange.of(beginDate, endDate, CommonStatisticsSvc.DEFAULT_INTERVAL_DAYS), condition));
    }

    /**
     * Takes no parameters, so the total is not narrowed by realm or date range.
     */
    @RequestMapping("/statistics/commons/login-times/total")
    public String getTotalLoginTimes() {
        return success(commonStatisticsSvc.getTotalLoginTimes());
    }

    @RequestMapping("/statistics/commons/login-users/total")
    public String getTotalLoginUser() {
        return success(commonStatisticsSvc.getTotalLoginUser());
    }

    @RequestMapping("/statistics/commons/login-times/days/users/download")
    public void downloadLoginTimesGroupByDay(Date beginDate, Date endDate, String realmGuid, HttpServletResponse resp) throws IOException {
        // The service writes the file into resp, so nothing is returned after it.
        commonStatisticsSvc.downloadUserLoginTimesByDay(DateRange.of(beginDate, endDate, CommonStatisticsSvc.DEFAULT_INTERVAL_DAYS), realmGuid, resp);
    }

    /**
     * Unlike the daily download, realmGuid comes first in the service call; condition is the same
     * argument the per-user page endpoint takes.
     */
    @RequestMapping("/statistics/commons/login-times/users/download")
    public void downloadLoginTimesGroupByUser(Date beginDate, Date endDate, String condition, String realmGuid, HttpServletResponse response) throws IOException {
        commonStatisticsSvc.downloadLoginTimesGroupByUser(realmGuid, DateRange.of(beginDate, endDate, CommonStatisticsSvc.DEFAULT_INTERVAL_DAYS), condition, response);
    }

    /**
     * Mirrors the online-duration page endpoint but takes no paging parameters, handing the range,
     * realm and condition to the service to write into response.
     */
    @RequestMapping("/statistics/commons/online-durations/users/download")
    public void downloadOnlineDurationsGroupByUser(Date beginDate, Date endDate, String condition, String realmGuid, HttpServletResponse response) throws IOException {
        commonStatisticsSvc.downloadOnlineDurationsByUser(realmGuid, DateRange.of(beginDate, endDate, CommonStatisticsSvc.DEFAULT_INTERVAL_DAYS), condition, response);
    }

}
