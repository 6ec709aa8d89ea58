/*
 * Domain contract for users, offering only the inherited generic operations.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.bdf.springboot.domain.springdata.GenericDmn;
import com.melnelor.dasc.account.impl.jpa.UserEntity;

public interface UserDmn extends GenericDmn<UserEntity, Integer> {
}
