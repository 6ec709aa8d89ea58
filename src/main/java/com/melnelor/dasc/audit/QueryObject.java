package com.melnelor.dasc.audit;

import java.util.ArrayList;
import java.util.List;

/**
 * A query text and its positional arguments, in order.
 */
public class QueryObject {
    /**
     * The nth element binds the nth positional placeholder in sb, counting from one.
     */
    private final List<Object> args = new ArrayList<>();
    /**
     * Stays null until setSb is called.
     */
    private StringBuilder sb;

    public List<Object> getArgs() {
        return args;
    }

    public StringBuilder getSb() {
        return sb;
    }

    public void setSb(StringBuilder sb) {
        this.sb = sb;
    }
}
