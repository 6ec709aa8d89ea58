/*
 * Spring Data repository for memberships; findByUserGuid returns every row for that user guid.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.List;

public interface OrgUserRepo extends GuidCrudRepository<OrgUserEntity, Integer> {

    List<OrgUserEntity> findByUserGuid(String userGuid);
}
