/*
 * JPA mapping of dcc_org_user that links one user guid to one organization guid. Only the
 * organization guid is exposed through OrgUser, while userGuid is what OrgUserRepo filters on.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.dcc.security.api.account.OrgUser;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "dcc_org_user")
public class OrgUserEntity implements OrgUser {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String guid;
    private String orgGuid;
    private String userGuid;

    @Override
    public String getOrgGuid() {
        return orgGuid;
    }
}
