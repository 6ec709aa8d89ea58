package com.melnelor.bdf.springboot.domain.springdata;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

import java.util.List;

/**
 * Stand-in for the maker's framework class of this name: the shared domain operations, run
 * through the entity's repository.
 */
public abstract class GenericDmnImpl<E, ID> implements GenericDmn<E, ID> {

    public abstract String getEntityName();

    public abstract GuidCrudRepository<E, ID> getRepository();

    @Override
    public E getByGuid(String guid) {
        return getRepository().findByGuid(guid);
    }

    public List<E> save(List<E> entities) {
        return getRepository().saveAll(entities);
    }
}
