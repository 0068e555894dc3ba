package kd.bos.util;

import com.alibaba.fastjson.JSON;

/** Stand-in of the platform: JSON helpers, handed on to fastjson. */
public class JSONUtils {

    public static <T> T cast(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public static String toString(Object value) {
        return JSON.toJSONString(value);
    }
}
