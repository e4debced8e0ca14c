package com.yuntongxun.plugin.common.common.utils;

public class MD5Util {

    /** The MD5 digest of text's UTF-8 bytes, as 32 lower-case hex digits (DemoUtils.md5). */
    public static String md5(String text) {
        return DemoUtils.md5(text);
    }
}
