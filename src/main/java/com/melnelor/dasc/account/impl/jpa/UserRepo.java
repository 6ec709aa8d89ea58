/*
 * Spring Data repository for users, offering only the inherited generic operations.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

public interface UserRepo extends GuidCrudRepository<UserEntity, Integer> {
}
