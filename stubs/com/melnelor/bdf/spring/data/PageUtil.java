package com.melnelor.bdf.spring.data;

import org.springframework.data.domain.Sort;

/**
 * Stand-in for the maker's framework class of this name. pageIndex is the 1-based page number;
 * 0 or less is the first page.
 */
public class PageUtil {

    public static PageRequest getPageRequest(int pageIndex, int pageSize) {
        return getPageRequest(pageIndex, pageSize, Sort.unsorted());
    }

    public static PageRequest getPageRequest(int pageIndex, int pageSize, Sort sort) {
        return new PageRequest(pageIndex <= 0 ? 0 : pageIndex - 1, pageSize, sort);
    }

    public static Sort getSort(Sort.Direction direction, String... properties) {
        return Sort.by(direction, properties);
    }
}
