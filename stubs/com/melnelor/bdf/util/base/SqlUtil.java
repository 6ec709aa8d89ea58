package com.melnelor.bdf.util.base;

/**
 * Stand-in for the maker's framework class of this name.
 */
public class SqlUtil {

    /**
     * Escapes the LIKE wildcards and the escape character, so the value matches literally.
     */
    public static String escapeParam(String param) {
        if (param == null) {
            return null;
        }
        return param.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }
}
