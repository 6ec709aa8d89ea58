/*
 * JPA mapping of the dcc_org table that exposes a row's guid and full name through Org; the
 * database assigns id through an identity column on insert.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.dcc.security.api.account.Org;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "dcc_org")
public class OrgEntity implements Org {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String guid;
    private String fullName;

    @Override
    public String getGuid() {
        return guid;
    }

    @Override
    public String getFullName() {
        return fullName;
    }
}
