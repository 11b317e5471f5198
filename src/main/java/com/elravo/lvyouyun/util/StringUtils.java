/*
 * Null-safe blank test: true for null, for an empty string and for one that trim reduces to
 * nothing.
 */
package com.elravo.lvyouyun.util;

/**
 * 字符串工具
 */
public class StringUtils {
    public static boolean isEmpty(String input) {
        return input == null || input.trim().length() == 0;
    }
}
