package com.melnelor.bdf.util.base;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.BeanWrapperImpl;

/**
 * Stand-in for the maker's framework class of this name.
 */
public class BeanUtil {

    /**
     * The named property of each element, in order.
     */
    public static <T> List<T> copyPropertyToList(Collection<?> beans, Class<T> type, String property) {
        return beans.stream().map(bean -> type.cast(new BeanWrapperImpl(bean).getPropertyValue(property))).collect(Collectors.toList());
    }
}
