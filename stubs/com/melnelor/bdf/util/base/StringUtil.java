package com.melnelor.bdf.util.base;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the maker's framework class of this name.
 */
public class StringUtil {

    public static boolean isNotBlank(String str) {
        return StringUtils.isNotBlank(str);
    }

    /**
     * Splits on any of separatorChars; empty tokens are dropped.
     */
    public static String[] split(String str, String separatorChars) {
        return StringUtils.split(str, separatorChars);
    }
}
