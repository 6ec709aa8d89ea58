package com.melnelor.bdf.framework.core.controller;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONWriter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's framework class of this name: every endpoint answers the JSON text of a
 * result with a success flag and the data.
 */
public abstract class BaseController {

    protected String success() {
        return success(null);
    }

    protected String success(Object data) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("success", true);
        result.put("data", data);
        return JSON.toJSONString(result, "yyyy-MM-dd HH:mm:ss", JSONWriter.Feature.WriteMapNullValue);
    }
}
