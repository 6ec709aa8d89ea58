/*
 * Spring Data repository for organizations, whose findByGuidIn is derived as a guid IN query.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.List;

public interface OrgRepo extends GuidCrudRepository<OrgEntity, Integer> {

    List<OrgEntity> findByGuidIn(List<String> guids);
}
