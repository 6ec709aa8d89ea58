package com.melnelor.bdf.spring.data;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * Stand-in for the maker's framework class of this name: a Spring page.
 */
public class PageImpl<T> extends org.springframework.data.domain.PageImpl<T> {

    public PageImpl(List<T> content) {
        super(content);
    }

    public PageImpl(List<T> content, Pageable pageable, long total) {
        super(content, pageable, total);
    }
}
