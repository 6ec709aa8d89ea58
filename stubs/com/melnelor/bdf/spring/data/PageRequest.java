package com.melnelor.bdf.spring.data;

import org.springframework.data.domain.Sort;

/**
 * Stand-in for the maker's framework class of this name: a Spring page request with a 0-based
 * page index.
 */
public class PageRequest extends org.springframework.data.domain.PageRequest {

    public PageRequest(int page, int size) {
        this(page, size, Sort.unsorted());
    }

    public PageRequest(int page, int size, Sort sort) {
        super(page, size, sort);
    }
}
