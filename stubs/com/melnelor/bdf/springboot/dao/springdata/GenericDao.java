package com.melnelor.bdf.springboot.dao.springdata;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.hibernate.transform.Transformers;
import org.springframework.stereotype.Repository;

/**
 * Stand-in for the maker's framework class of this name: runs JPQL with positional arguments and
 * maps the aliased columns onto a result class.
 */
@Repository
public class GenericDao {
    @PersistenceContext
    EntityManager entityManager;

    public <T> List<T> query(Class<?> resultClass, String jpql, Object[] args) {
        Query query = entityManager.createQuery(jpql);
        for (int i = 0; i < args.length; i++) {
            query.setParameter(i + 1, args[i]);
        }
        query.unwrap(org.hibernate.query.Query.class).setResultTransformer(Transformers.aliasToBean(resultClass));
        return query.getResultList();
    }
}
