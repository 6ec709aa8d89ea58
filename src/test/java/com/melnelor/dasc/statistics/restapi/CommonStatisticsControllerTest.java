/*
 * Integration tests that drive the statistics REST endpoints through MockMvc against a real
 * database, checking sums, pages, stored statistics rows and downloaded workbooks. Each test
 * starts from the fixture clear rebuilds, adds successful audit entries dated relative to today
 * with log, then reads results through call, data, sums or sheet. Expected durations follow the
 * rules that onlineDurationBranches spells out: a login ends at its logout, or eight hours after a
 * later entry or after itself, and never past midnight.
 */
package com.melnelor.dasc.statistics.restapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;

/**
 * A batch size of 2 makes the few audit rows of each test span several pages, so counts and
 * sessions that cross page boundaries are exercised.
 */
@SpringBootTest(properties = {"DB_NAME=dasc_test", "dasc.common-statistics.batch-size=2",
        "dasc.common-statistics.schedule.minLockDuration=PT0S"})
@AutoConfigureMockMvc
class CommonStatisticsControllerTest {
    static final String BASE = "/statistics/commons/";
    // Durations come back in milliseconds, so expected values read as 30 * MINUTE or 8 * HOUR.
    static final long MINUTE = 60_000L;
    static final long HOUR = 60 * MINUTE;

    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;

    @BeforeEach
    void clear() {
        // Emptying the generated statistics as well as the source tables keeps one test's rows out
        // of another's sums.
        for (String table : new String[]{"dcc_user", "dcc_org", "dcc_org_user", "dcc_audit_log", "dcc_common_statistics"}) {
            jdbc.update("delete from " + table);
        }
        // alice and bob are in realm r1 and carol in r2. Only alice belongs to organizations, both
        // of them, so only her rows show organization names.
        user("u1", "alice", "爱丽丝", "r1");
        user("u2", "bob", "鲍勃", "r1");
        user("u3", "carol", "卡罗尔", "r2");
        jdbc.update("insert into dcc_org(guid, fullName) values ('o1', '研发部'), ('o2', '市场部')");
        jdbc.update("insert into dcc_org_user(guid, orgGuid, userGuid) values ('ou1', 'o1', 'u1'), ('ou2', 'o2', 'u1')");
    }

    void user(String guid, String loginName, String userName, String realmGuid) {
        jdbc.update("insert into dcc_user(guid, loginName, userName, realmGuid) values (?, ?, ?, ?)", guid, loginName, userName, realmGuid);
    }

    /**
     * A successful audit entry on the day daysAgo before today, at hh:mm.
     */
    void log(String event, String userGuid, int daysAgo, String time) {
        // For example, daysAgo 1 with 08:00 gives yesterday at 08:00:00; hours must be written
        // with two digits.
        Timestamp at = Timestamp.valueOf(day(daysAgo) + " " + time + ":00");
        // carol (u3) is the only user of realm r2
        String realm = "u3".equals(userGuid) ? "r2" : "r1";
        // startTime equals finishTime and success is fixed to true, so every entry passes the
        // success filter and falls in the day it starts.
        jdbc.update("insert into dcc_audit_log(eventGuid, userGuid, realmGuid, startTime, finishTime, success) values (?, ?, ?, ?, ?, true)",
                event, userGuid, realm, at, at);
    }

    // ISO yyyy-MM-dd local date, used both to build timestamps and as the date text expected in
    // JSON and sheets.
    static String day(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).toString();
    }

    MockHttpServletResponse call(String url) throws Exception {
        return mvc.perform(get(BASE + url)).andExpect(status().isOk()).andReturn().getResponse();
    }

    Object data(String url) throws Exception {
        // Unwraps the data member of the success wrapper every endpoint answers with.
        return JSON.parseObject(call(url).getContentAsString()).get("data");
    }

    /**
     * The sums of a page by login name.
     */
    Map<String, Long> sums(String url) throws Exception {
        // Comparing with Map.of ignores order, so the checks do not depend on how the page is
        // sorted.
        Map<String, Long> sums = new TreeMap<>();
        for (Object row : ((JSONObject) data(url)).getJSONArray("content")) {
            sums.put(((JSONObject) row).getString("loginName"), ((JSONObject) row).getLong("sum"));
        }
        return sums;
    }

    List<String> sheet(String url, String fileName) throws Exception {
        MockHttpServletResponse response = call(url);
        assertEquals("attachment;filename=" + fileName + ".xlsx", response.getHeader("Content-Disposition"));
        assertFalse(response.getContentAsString().contains("\"success\""), "nothing is written after the workbook");
        List<String> rows = new ArrayList<>();
        try (XSSFWorkbook workbook = new XSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray()))) {
            Sheet sheet = workbook.getSheetAt(0);
            for (Row row : sheet) {
                List<String> cells = new ArrayList<>();
                // Numeric cells print as doubles, so 3 reads 3.0, and a blank cell prints empty,
                // which gives carol's row its || gap.
                row.forEach(cell -> cells.add(cell.toString()));
                rows.add(String.join("|", cells));
            }
        }
        return rows;
    }

    @Test
    void genStoresStatisticsOfPastDaysAndToday() throws Exception {
        // Yesterday alice's session lasts one hour, while bob's login has no later entry, so it
        // closes eight hours after itself.
        log("login", "u1", 1, "08:00");
        log("logout", "u1", 1, "09:00");
        log("login", "u2", 1, "10:00");
        // Today's one-minute session gives rows with realTime 1; the expected list has no
        // login-user row for today.
        log("login", "u1", 0, "00:01");
        log("logout", "u1", 0, "00:02");
        call("gen");
        List<String> rows = jdbc.queryForList("select concat_ws(' ', matter, periodName, userGuid, sum, realTime) from dcc_common_statistics"
                + " order by matter, beginDate, userGuid", String.class);
        // Rows are sorted by matter, then beginDate, then user, and concat_ws prints realTime as 0
        // or 1.
        assertEquals(List.of("login-times " + day(1) + " u1 1 0", "login-times " + day(1) + " u2 1 0", "login-times " + day(0) + " u1 1 1",
                "login-user " + day(1) + " u1 1 0", "login-user " + day(1) + " u2 1 0",
                "online-duration " + day(1) + " u1 3600000 0", "online-duration " + day(1) + " u2 " + 8 * HOUR + " 0",
                "online-duration " + day(0) + " u1 60000 1"), rows);
    }

    @Test
    void listsLoginTimesPerDayAndPerRealm() throws Exception {
        log("login", "u1", 2, "08:00");
        log("login", "u2", 2, "09:00");
        log("login", "u3", 1, "08:00");
        // The range from day(3) to today takes in both days with logins.
        String range = "?beginDate=" + day(3) + "&endDate=" + day(0);
        assertEquals("[{\"beginDate\":\"" + day(2) + " 00:00:00\",\"sum\":2},{\"beginDate\":\"" + day(1) + " 00:00:00\",\"sum\":1}]",
                data("login-times/days/users/list" + range).toString());
        // With realmGuid=r2 only carol's login remains, since log puts every other user in r1.
        assertEquals("[{\"beginDate\":\"" + day(1) + " 00:00:00\",\"sum\":1}]",
                data("login-times/days/users/list" + range + "&realmGuid=r2").toString());
    }

    @Test
    void pagesLoginTimesPerUser() throws Exception {
        // alice logs in three times yesterday and carol once yesterday and once today, so the sums
        // are alice 3, carol 2 and bob 1.
        for (int i = 0; i < 3; i++) {
            log("login", "u1", 1, "0" + i + ":00");
        }
        log("login", "u2", 1, "08:00");
        log("login", "u3", 1, "08:00");
        log("login", "u3", 0, "00:01");
        // pageIndex is 1-based, so this is the first page, holding two of the three users;
        // totalElements counts users, not audit rows.
        JSONObject page = (JSONObject) data("login-times/users/page?pageIndex=1&pageSize=2");
        assertEquals(3, page.getLongValue("totalElements"));
        JSONArray content = page.getJSONArray("content");
        assertEquals(2, content.size());
        JSONObject first = content.getJSONObject(0);
        assertEquals("alice 爱丽丝 研发部,市场部 3", String.join(" ", first.getString("loginName"), first.getString("userName"),
                first.getString("orgNames"), first.getString("sum")));
        // Carol's login today is counted with yesterday's, so she outranks bob and bob falls to
        // the second page.
        assertEquals("carol 2", content.getJSONObject(1).getString("loginName") + " " + content.getJSONObject(1).getString("sum"));
    }

    @Test
    void pagesOnlineDurationsPerUser() throws Exception {
        // with pages of two, alice's and bob's logins end a page and their logouts begin the next
        log("login", "u3", 1, "07:00");
        // Expected: alice's 08:00 to 08:30 gives 30 minutes, bob's 10 plus 5 gives 15, and carol's
        // lone 07:00 login closes eight hours later.
        log("login", "u1", 1, "08:00");
        log("logout", "u1", 1, "08:30");
        log("login", "u2", 1, "10:00");
        log("logout", "u2", 1, "10:10");
        log("login", "u2", 1, "11:00");
        log("logout", "u2", 1, "11:05");
        assertEquals(Map.of("alice", 30 * MINUTE, "bob", 15 * MINUTE, "carol", 8 * HOUR), sums("online-durations/users/page?pageIndex=1&pageSize=10"));
    }

    @Test
    void totalsLoginTimesAndLoginUsers() throws Exception {
        // Three logins by two users; bob's logout adds to neither total.
        log("login", "u1", 2, "08:00");
        log("login", "u1", 1, "08:00");
        log("login", "u2", 1, "09:00");
        log("logout", "u2", 1, "09:30");
        assertEquals(3, ((Number) data("login-times/total")).longValue());
        assertEquals(2, ((Number) data("login-users/total")).longValue());
    }

    @Test
    void downloadsTheThreeLists() throws Exception {
        // alice has two sessions of 60 and 10 minutes, 4200000 ms in all, and carol one of 30
        // minutes, 1800000 ms; three logins fall on that day.
        log("login", "u1", 1, "08:00");
        log("logout", "u1", 1, "09:00");
        log("login", "u1", 1, "09:30");
        log("logout", "u1", 1, "09:40");
        log("login", "u3", 1, "10:00");
        log("logout", "u3", 1, "10:30");
        String range = "?beginDate=" + day(1) + "&endDate=" + day(0);
        // Each date has - replaced by the encoded slash %2F, and the two are joined by -.
        String fileName = day(1).replace("-", "%2F") + "-" + day(0).replace("-", "%2F");
        assertEquals(List.of("日期|登录次数", day(1) + "|3.0"), sheet("login-times/days/users/download" + range, fileName));
        assertEquals(List.of("登录名|用户名|所属组织|登录次数", "alice|爱丽丝|研发部,市场部|2.0", "carol|卡罗尔||1.0"),
                sheet("login-times/users/download" + range, fileName));
        assertEquals(List.of("登录名|用户名|所属组织|在线时长（毫秒）", "alice|爱丽丝|研发部,市场部|4200000.0", "carol|卡罗尔||1800000.0"),
                sheet("online-durations/users/download" + range, fileName));
    }

    @Test
    void onlineDurationBranches() throws Exception {
        // The login and logout rows are laid out so that each user's rows share one page of two.
        // a login and its logout
        log("login", "u1", 1, "01:00");
        log("logout", "u1", 1, "01:30");
        // a login followed by another login: closed 8 hours after the last entry between them; the
        // second, the last login of the day with no later entry, is closed 8 hours after itself
        log("login", "u2", 1, "08:00");
        // The first login closes eight hours after this entry, at 16:20, which gives 8 hours 20
        // minutes.
        log("view", "u2", 1, "08:20");
        // This login closes eight hours after itself, which brings bob to 16 hours 20 minutes.
        log("login", "u2", 1, "09:00");
        // a logout with no login before it in the day counts from midnight
        user("u4", "dave", "戴夫", "r1");
        // Midnight to 12:00 is 12 hours.
        log("logout", "u4", 1, "12:00");
        // the last login of the day with a later entry: closed 8 hours after that entry, at most at midnight
        log("login", "u3", 1, "20:00");
        // 21:00 plus eight hours passes midnight, so the session stops there: 20:00 to 24:00 is 4
        // hours.
        log("view", "u3", 1, "21:00");
        // Even with pageSize 0 all four users come back, as the four-entry map requires.
        assertEquals(Map.of("alice", 30 * MINUTE, "bob", 16 * HOUR + 20 * MINUTE, "carol", 4 * HOUR, "dave", 12 * HOUR),
                sums("online-durations/users/page?pageIndex=1&pageSize=0"));
    }

    @Test
    void keywordConditionMatchesAnyKeyword() throws Exception {
        log("login", "u1", 2, "08:00");
        log("login", "u2", 1, "08:00");
        log("login", "u3", 1, "09:00");
        String url = "login-times/users/page?pageIndex=1&pageSize=10&condition=";
        // Keywords split on whitespace and any one may match. LIC matches alice's login name
        // regardless of case and 卡罗 matches carol's user name, while bob matches neither.
        assertEquals(Map.of("alice", 1L, "carol", 1L), sums(url + "LIC 卡罗"));
        // A date matches too: day(1) selects the users who logged in that day, which leaves out
        // alice, whose login was two days ago.
        assertEquals(Map.of("bob", 1L, "carol", 1L), sums(url + day(1)));
        // A condition of only spaces filters nothing.
        assertEquals(Map.of("alice", 1L, "bob", 1L, "carol", 1L), sums(url + "  "));
    }

    @Test
    void countsMoreLoginsInADayThanTheBatchSize() throws Exception {
        // With a batch size of 2, five logins in one day are read over three pages yet summed to
        // one count.
        for (int i = 0; i < 5; i++) {
            log("login", "u1", 1, "0" + i + ":00");
        }
        log("login", "u2", 1, "06:00");
        log("login", "u2", 1, "07:00");
        assertEquals(Map.of("alice", 5L, "bob", 2L), sums("login-times/users/page?pageIndex=1&pageSize=10"));
    }

    @Test
    void skipsDaysWithoutLogins() throws Exception {
        log("login", "u1", 3, "08:00");
        log("login", "u2", 1, "08:00");
        call("gen");
        assertEquals(2, ((Number) data("login-users/total")).longValue());
        // Only the two days with logins appear in the per-day list; the days without any get no
        // entry.
        assertEquals(2, ((JSONArray) data("login-times/days/users/list")).size());
    }

    @Test
    void rejectsAPageRequestWithoutPageIndex() throws Exception {
        // pageIndex is required, and leaving it out answers 400.
        mvc.perform(get(BASE + "login-times/users/page?pageSize=10")).andExpect(status().isBadRequest());
    }
}
