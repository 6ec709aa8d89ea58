/*
 * Implements the statistics access layer over JPA. genByPeriod turns generator output into
 * entities and saves them, flagging rows whose period covers the current time as real-time so
 * deleteRealTimeStatistics can later remove them. Reads go three ways: derived repository queries,
 * a JPQL string built with numbered parameters by generateQueryObject and paged by
 * pageByPeriodTypeAndMatterAndRealmGuidGroupByUserGuid, and genericDao queries fixed to the login
 * matters. Several methods run with REQUIRES_NEW, so they commit or roll back apart from any
 * caller transaction.
 */
package com.melnelor.dasc.statistics.impl;

import com.melnelor.bdf.spring.data.PageImpl;
import com.melnelor.bdf.spring.data.PageRequest;
import com.melnelor.bdf.spring.data.PageUtil;
import com.melnelor.bdf.springboot.dao.springdata.GenericDao;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.bdf.util.base.ArrayUtil;
import com.melnelor.bdf.util.base.DateUtil;
import com.melnelor.bdf.util.base.SqlUtil;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.audit.QueryObject;
import com.melnelor.dasc.statistics.impl.jpa.CommonStatisticsEntity;
import com.melnelor.dasc.statistics.impl.jpa.CommonStatisticsRepo;
import com.melnelor.dcc.security.api.audit.Period;
import com.melnelor.dcc.security.api.statistics.CommonStatistics;
import com.melnelor.dcc.security.api.statistics.CommonStatisticsDTO;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.hibernate.transform.Transformers;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CommonStatisticsDmnImpl extends GenericDmnImpl<CommonStatisticsEntity, Integer> implements CommonStatisticsDmn {
    @Autowired
    GenericDao genericDao;
    @PersistenceContext
    EntityManager entityManager;
    @Autowired
    CommonStatisticsRepo commonStatisticsRepo;

    @Override
    public String getEntityName() {
        return "公共统计";
    }

    /**
     * Hands the repository to GenericDmnImpl; the inherited save used by genByPeriod works through
     * it.
     */
    @Override
    public GuidCrudRepository<CommonStatisticsEntity, Integer> getRepository() {
        return commonStatisticsRepo;
    }


    /**
     * Derived query: the row with the greatest endDate for this matter and period type, or null
     * when none exists.
     */
    @Override
    public CommonStatistics getLastByMatterAndPeriodType(String matter, Integer periodType) {

        return commonStatisticsRepo.findTopByMatterAndPeriodTypeOrderByEndDateDesc(matter, periodType);
    }

    /**
     * Runs in its own transaction, so the deletion commits even if the caller's transaction later
     * rolls back; rollbackFor also rolls back on checked exceptions.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
    public void deleteRealTimeStatistics() {
        commonStatisticsRepo.deleteByRealTimeTrue();
    }
    
    @Override
    public List<String> listByUserGuidsAndMatter(List<String> userGuid, String matter) {
        return commonStatisticsRepo.findByUserGuidInAndMatter(userGuid, matter);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Exception.class)
    public void genByPeriod(Period period, String matter, List<String> eventGuids, BiFunction<CommonStatisticsDTO, List<String>, Collection<CommonStatisticsDTO>> generator) {
        // The template carries only begin date, period type and matter; the end date is left
        // unset.
        CommonStatisticsDTO queryCondition = new CommonStatisticsDTO();
        queryCondition.setBeginDate(period.getBegin());
        queryCondition.setPeriodType(period.getType());
        queryCondition.setMatter(matter);
        Collection<CommonStatisticsDTO> commonRawData = generator.apply(queryCondition, eventGuids);
        // A null or empty result returns before anything is saved.
        if(commonRawData == null || commonRawData.isEmpty())
            return;
        // Computed once, so every row saved in this call gets the same flag; these flagged rows
        // are the ones deleteByRealTimeTrue removes.
        boolean realTime = period.contains(DateUtil.now());
        // Only sum, userGuid and realmGuid come from each DTO. Dates, matter, period type and
        // period name come from the shared period and matter arguments.
        List<CommonStatisticsEntity>  statisticsEntities = commonRawData.stream().map(value -> {
            CommonStatisticsEntity one = new CommonStatisticsEntity();
            one.setBeginDate(period.getBegin());
            one.setSum(value.getSum());
            one.setEndDate(period.getEnd());
            one.setMatter(matter);
            one.setUserGuid(value.getUserGuid());
            one.setRealmGuid(value.getRealmGuid());
            one.setPeriodType(period.getType());
            one.setPeriodName(period.getName());
            one.setRealTime(realTime);
            return one;
        }).collect(Collectors.toList());
        // Saves every entity inside this method's new transaction, so a failure rolls back the
        // whole batch.
        this.save(statisticsEntities);
    }

    @Override
    public QueryObject generateQueryObject(Integer periodType, String matter, String realmGuid, Date beginDate, Date endDate, String condition) {
        // Each placeholder is numbered by its 1-based position in args, and later filters read
        // args.size() after adding their value. For example, with condition "ann bob" and a
        // periodType, args becomes ["%ann%", "%bob%", periodType], giving ?1, ?2 and then
        // "c.periodType = ?3".
        QueryObject queryObj = new QueryObject();
        StringBuilder sb = new StringBuilder("select c.periodType as periodType, sum(c.sum) as sum, c.userGuid as userGuid, c.realmGuid as realmGuid, c.matter as matter from ")
                .append(CommonStatisticsEntity.class.getSimpleName())
                .append(" c, ")
                .append(UserEntity.class.getSimpleName())
                .append(" u where c.userGuid = u.guid ");
        if(StringUtil.isNotBlank(condition)){
            // The condition is lowercased to match the lower(...) columns it is compared against,
            // then split on spaces into terms.
            String[] strArray = StringUtil.split(SqlUtil.escapeParam(condition.toLowerCase()), " ");
            int index = 1;
            if(!ArrayUtil.isEmpty(strArray)){
                sb.append(" and (");
                // index runs from 1 to length, so each term is read at index - 1 while its
                // placeholder uses the 1-based index.
                for(; index < strArray.length + 1; index++){
                    // Wrapping with % makes each term a substring match against login name, user
                    // name or period name.
                    queryObj.getArgs().add("%" + strArray[index - 1] + "%");
                    sb.append("(lower(u.loginName) like ?")
                            .append(index)
                            .append(" or lower(u.userName) like ?")
                            .append(index)
                            .append(" or lower(c.periodName) like ?")
                            .append(index)
                            .append(") ");
                    // Terms are joined with "or", so a row matches if any one term matches any of
                    // the three columns.
                    if(index < strArray.length){
                        sb.append(" or ");
                    }
                }
                sb.append(")");
            }
        }
        if(periodType != null){
            queryObj.getArgs().add(periodType);
            sb.append(" and c.periodType = ?").append(queryObj.getArgs().size());
        }
        if(StringUtil.isNotBlank(matter)){
            queryObj.getArgs().add(matter);
            sb.append(" and c.matter = ?").append(queryObj.getArgs().size());
        }
        if(StringUtil.isNotBlank(realmGuid)){
            queryObj.getArgs().add(realmGuid);
            sb.append(" and c.realmGuid = ?").append(queryObj.getArgs().size());
        }
        // The date filter applies only when both bounds are given. It is half-open on beginDate:
        // begin inclusive, end exclusive.
        if(beginDate != null && endDate != null){
            queryObj.getArgs().add(beginDate);
            sb.append(" and c.beginDate >= ?").append(queryObj.getArgs().size());
            queryObj.getArgs().add(endDate);
            sb.append(" and c.beginDate < ?").append(queryObj.getArgs().size());
        }
        // One result row per user, with users ordered by their total sum, highest first.
        sb.append(" group by c.userGuid order by sum(c.sum) desc ");
        queryObj.setSb(sb);
        return queryObj;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public Page<CommonStatistics> pageByPeriodTypeAndMatterAndRealmGuidGroupByUserGuid(Integer pageIndex, Integer pageSize,  Integer periodType, String matter, String realmGuid, Date beginDate, Date endDate, String condition) {
        // pageIndex is converted from 1-based to 0-based, and values of 0 or less map to the first
        // page. A null pageIndex or pageSize throws NullPointerException on unboxing.
        pageIndex = pageIndex <= 0 ? 0 : pageIndex - 1;
        pageSize = pageSize <= 0 ?  0 : pageSize;
        // A pageSize of 0 or less means unpaged: all rows are returned and no count is run.
        boolean isPageSearch = pageSize > 0;

        QueryObject queryObject = generateQueryObject(periodType, matter, realmGuid, beginDate, endDate, condition);
        //count sql
        String selectSql = queryObject.getSb().toString();
        // The count wraps the grouped select as a native subquery, so the entity names are
        // replaced with the table names dcc_common_statistics and dcc_user. The total counts
        // grouped users, not raw rows.
        String countSql = "select count(*) from (" + selectSql.replace(CommonStatisticsEntity.class.getSimpleName(), "dcc_common_statistics").replace(UserEntity.class.getSimpleName(), "dcc_user") + ") as r";
        Query countQuery = entityManager.createNativeQuery(countSql);
        //select sql
        Query query= entityManager.createQuery(selectSql);
        // aliasToBean maps each select alias (periodType, sum, userGuid, realmGuid, matter) onto
        // the matching CommonStatisticsDTO property, so the aliases and property names must stay
        // in step.
        query.unwrap(org.hibernate.query.Query.class)
                .setResultTransformer(Transformers.aliasToBean(CommonStatisticsDTO.class));
        //add parameter
        for (int i = 0; i < queryObject.getArgs().size(); i++) {
            query.setParameter(i + 1, queryObject.getArgs().get(i));
            countQuery.setParameter(i + 1, queryObject.getArgs().get(i));
        }
        if (isPageSearch) {
            // The count is executed only in the paged branch.
            BigInteger total = (BigInteger) countQuery.getSingleResult();
            PageRequest pageRequest = new PageRequest(pageIndex, pageSize);
            // The offset comes from the 0-based page index times the page size, as computed by
            // PageRequest.
            query.setFirstResult((int) pageRequest.getOffset());
            query.setMaxResults(pageRequest.getPageSize());
            return new PageImpl(query.getResultList(), pageRequest, total.longValue());
        } else {
            return new PageImpl(query.getResultList());
        }
    }

    /**
     * Asks the repository for a single-row page and returns that row, or null when the page is
     * empty.
     */
    @Override
    public CommonStatistics getPreAuditLogByStartTimeAndUserGuid(Date startTime, String userGuid){
        PageRequest pageRequest = PageUtil.getPageRequest(1, 1);
        Page<CommonStatistics> page = commonStatisticsRepo.pageFromAuditLogByStartTimeAndUserGuid(startTime, userGuid, pageRequest);

        return page.getContent().isEmpty() ? null : page.getContent().get(0);
    }

    @Override
    public Page<CommonStatistics> pageAuditLogByStartTimeAndFinishTimeAndEventGuids(Integer pageIndex, Integer pageSize, Date startTime, Date finishTime, List<String> eventGuids){
        // Audit-log entries are sorted ascending by startTime.
        Pageable pageRequest = PageUtil.getPageRequest(pageIndex, pageSize, PageUtil.getSort(Sort.Direction.ASC, "startTime"));

        return commonStatisticsRepo.pageFromAuditLogByStartTimeAndFinishTimeAndEventGuids(startTime, finishTime, eventGuids, pageRequest);
    }
    @Override
    public Page<CommonStatistics> pageByBeginDateAndEndDateAndMatter(Integer pageIndex, Integer pageSize, Date beginDate, Date endDate, String matter, Integer periodType){
        // Rows are sorted ascending by beginDate.
        Pageable pageRequest = PageUtil.getPageRequest(pageIndex, pageSize, PageUtil.getSort(Sort.Direction.ASC, "beginDate"));

        return commonStatisticsRepo.pageByBeginDateAndEndDateAndMatter(beginDate, endDate, matter, periodType, pageRequest);
    }

    /**
     * Same single-row pattern: the first row of a one-row page, or null when there is none.
     */
    @Override
    public CommonStatistics getLastAuditLogByStartTimeAndFinishTimeAndUserGuid(Date startTime, Date finishTime, String userGuid){
        PageRequest pageRequest = PageUtil.getPageRequest(1, 1);
        Page<CommonStatistics> page = commonStatisticsRepo.pageFromAuditLogByStartTimeAndFinishTimeAndUserGuid(startTime, finishTime, userGuid, pageRequest);

        return page.getContent().isEmpty() ? null : page.getContent().get(0);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public List<CommonStatistics> listLoginTimesGroupByDay(Integer type, String realmGuid, Date beginDate, Date endDate) {
        // Sums the "login-times" rows per beginDate over the half-open range [beginDate, endDate).
        // The realm filter, when given, becomes ?5.
        StringBuilder sql = new StringBuilder("select sum(c.sum) as sum, c.beginDate as beginDate from ")
                .append(CommonStatisticsEntity.class.getSimpleName())
                .append(" c where c.matter = ?1 and c.periodType = ?2 and c.beginDate >= ?3 and c.beginDate < ?4 ");
        if(StringUtil.isNotBlank(realmGuid)){
            // The group by clause is appended in each branch because the realm condition must come
            // before it.
            sql.append("and c.realmGuid = ?5 group by c.beginDate");

            return genericDao.query(CommonStatisticsDTO.class,  sql.toString(), new Object[]{"login-times", type, beginDate, endDate, realmGuid});
        }
        sql.append("group by c.beginDate ");

        return genericDao.query(CommonStatisticsDTO.class,  sql.toString(), new Object[]{"login-times", type, beginDate, endDate});
    }
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public Long getTotalLoginTimes(Integer type, String realmGuid, Date beginDate, Date endDate) {
        // One total of "login-times" sums for the period type and range, optionally limited to a
        // realm.
        String sql = "select sum(c.sum) as sum from " + CommonStatisticsEntity.class.getSimpleName()
                + " c where c.matter = ?1 and c.periodType = ?2 and c.beginDate >= ?3 and c.beginDate < ?4 ";
        List<CommonStatisticsDTO> result;
        if(StringUtil.isNotBlank(realmGuid)){
            sql += "and c.realmGuid = ?5 ";
            result = genericDao.query(CommonStatisticsDTO.class,  sql, new Object[]{"login-times", type, beginDate, endDate, realmGuid});
        } else {
            result = genericDao.query(CommonStatisticsDTO.class,  sql, new Object[]{"login-times", type, beginDate, endDate});
        }
        // sum() yields null when no rows match
        return result != null && !result.isEmpty() && result.get(0).getSum() != null ? result.get(0).getSum().longValue() : 0L;
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public Long getTotalLoginUser(Integer type, String realmGuid, Date beginDate, Date endDate) {
        // Counts distinct users on "login-user" rows. The count is aliased as sum so it maps onto
        // the DTO's sum property.
        String sql = "select count(distinct c.userGuid) as sum from " + CommonStatisticsEntity.class.getSimpleName()
                + " c where c.matter = ?1 and c.periodType = ?2 and c.beginDate >= ?3 and c.beginDate < ?4 ";
        List<CommonStatisticsDTO> result;
        if(StringUtil.isNotBlank(realmGuid)){
            sql += "and c.realmGuid = ?5 ";
            result = genericDao.query(CommonStatisticsDTO.class, sql, new Object[]{"login-user", type, beginDate, endDate, realmGuid});
        }else{
            result = genericDao.query(CommonStatisticsDTO.class, sql, new Object[]{"login-user", type, beginDate, endDate});
        }
        // An empty result list gives 0.
        return result != null && !result.isEmpty() ? result.get(0).getSum().longValue() : 0L;
    }

}
