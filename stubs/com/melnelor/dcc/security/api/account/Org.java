package com.melnelor.dcc.security.api.account;

/**
 * Stand-in for the security API interface of this name: an organisation.
 */
public interface Org {
    String getGuid();

    String getFullName();
}
