package com.melnelor.bdf.util.base;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Stand-in for the maker's framework class of this name.
 */
public class ArrayUtil {

    public static boolean isEmpty(Object[] array) {
        return ArrayUtils.isEmpty(array);
    }
}
