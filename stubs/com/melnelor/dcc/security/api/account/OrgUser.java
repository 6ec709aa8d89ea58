package com.melnelor.dcc.security.api.account;

/**
 * Stand-in for the security API interface of this name: a user's membership of an organisation.
 */
public interface OrgUser {
    String getOrgGuid();
}
