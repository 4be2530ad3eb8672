/*
 * Joins map entries into a key=value string for signing.
 */
package com.nd.union.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StringUtils {
    /**
     * 待签名串：key=value 以 & 相连，null 值记作空串；sort 为 true 时按 key 升序排列
     */
    public static String getSignParam(Map<String, String> params, boolean sort) {
        // params must not be null, and values are not URL-encoded here. With sort set, {b=2,
        // a=null} gives a=&b=2; without it, order follows the map's own iteration.
        List<String> keys = new ArrayList<String>(params.keySet());
        if (sort) {
            Collections.sort(keys);
        }
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = params.get(key);
            sb.append(key).append('=').append(value == null ? "" : value);
        }
        return sb.toString();
    }
}
