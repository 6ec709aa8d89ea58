package com.melnelor.bdf.springboot.domain.springdata;

/**
 * Stand-in for the maker's framework class of this name: the domain operations shared by every
 * entity.
 */
public interface GenericDmn<E, ID> {
    E getByGuid(String guid);
}
