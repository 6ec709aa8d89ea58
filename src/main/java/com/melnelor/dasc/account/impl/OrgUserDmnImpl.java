/*
 * Spring service that gives organization memberships the generic domain operations by handing the
 * framework base class OrgUserRepo and an entity name, and adds a lookup of one user's
 * memberships.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.OrgUserDmn;
import com.melnelor.dasc.account.impl.jpa.OrgUserEntity;
import com.melnelor.dasc.account.impl.jpa.OrgUserRepo;
import com.melnelor.dcc.security.api.account.OrgUser;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrgUserDmnImpl extends GenericDmnImpl<OrgUserEntity, Integer> implements OrgUserDmn {
    @Autowired
    OrgUserRepo orgUserRepo;

    @Override
    public String getEntityName() {
        return "组织用户";
    }

    @Override
    public GuidCrudRepository<OrgUserEntity, Integer> getRepository() {
        return orgUserRepo;
    }

    @Override
    public List<OrgUser> listByUserGuid(String userGuid) {
        // The copy turns List<OrgUserEntity> into List<OrgUser>, which a direct cast of the
        // generic type would not allow, and the caller may change it freely.
        return new ArrayList<>(orgUserRepo.findByUserGuid(userGuid));
    }
}
