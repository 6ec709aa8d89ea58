/*
 * Spring service that gives users the generic domain operations and nothing more: the framework
 * base class reaches the data through getRepository, which returns UserRepo, and is given the
 * entity name from getEntityName.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.UserDmn;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dasc.account.impl.jpa.UserRepo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserDmnImpl extends GenericDmnImpl<UserEntity, Integer> implements UserDmn {
    @Autowired
    UserRepo userRepo;

    @Override
    public String getEntityName() {
        return "用户";
    }

    @Override
    public GuidCrudRepository<UserEntity, Integer> getRepository() {
        return userRepo;
    }
}
