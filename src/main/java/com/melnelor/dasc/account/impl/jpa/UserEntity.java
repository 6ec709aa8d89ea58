/*
 * JPA mapping of dcc_user with read access to login name, user name and realm guid. Its guid is
 * stored but has no getter, and id comes from an identity column.
 */
package com.melnelor.dasc.account.impl.jpa;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "dcc_user")
public class UserEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;
    private String guid;
    private String loginName;
    private String userName;
    private String realmGuid;

    public String getLoginName() {
        return loginName;
    }

    public String getUserName() {
        return userName;
    }

    public String getRealmGuid() {
        return realmGuid;
    }
}
