package com.sybeto.utility.tools;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

public class JsonHelper {

	/**
	 * String → Map
	 * @param json
	 * @return
	 */
    public static Map toMap(String json) {
        // The top-level value must be a JSON object. The result is a fastjson JSONObject.
        return JSON.parseObject(json);
    }
    
    /**
	 * String → List
	 * @param json
	 * @return
	 */
    public static List<Object> toList(String json) {
        // The top-level value must be a JSON array.
        return JSON.parseArray(json);
    }
    
    /**
	 * 任何类型 → String
	 * @param obj
	 * @return String
	 */
    public static String toStr(Object obj) {
    	return JSON.toJSONString(obj);
    }
}
