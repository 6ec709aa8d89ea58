package com.melnelor.bdf.springboot.dao.springdata;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * Stand-in for the maker's framework class of this name: a Spring Data repository of entities
 * that carry a guid.
 */
@NoRepositoryBean
public interface GuidCrudRepository<E, ID> extends JpaRepository<E, ID> {
    E findByGuid(String guid);
}
