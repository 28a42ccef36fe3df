package com.zalnolor.baseproject.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Json 解析工具类
 */
public class JsonUtil {

    /**
     * Every value is kept as text: a nested object or array stays its json text, which
     * BaseBean.setResponseObject* parses again.
     */
    public static Map<String, Object> resolvingJsonObject(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.getString(key));
        }
        return map;
    }
}
