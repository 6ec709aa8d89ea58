/*
 * Domain contract for organization memberships, adding a lookup of every membership row that
 * belongs to one user guid.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.OrgUserEntity;
import com.melnelor.dcc.security.api.account.OrgUser;

import java.util.List;

public interface OrgUserDmn extends GenericDmn<OrgUserEntity, Integer> {
    List<OrgUser> listByUserGuid(String userGuid);
}
