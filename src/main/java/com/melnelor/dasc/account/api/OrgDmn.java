/*
 * Domain contract for organizations, adding a lookup of the organizations whose guids are in a
 * given list.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.OrgEntity;
import com.melnelor.dcc.security.api.account.Org;

import java.util.List;

public interface OrgDmn extends GenericDmn<OrgEntity, Integer> {
    List<Org> listOrgByGuids(List<String> guids);
}
