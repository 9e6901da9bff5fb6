// Stands in for the host's common utility StringUtils.
package com.bytedance.common.utility;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
