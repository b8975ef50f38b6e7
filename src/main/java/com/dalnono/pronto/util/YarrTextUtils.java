/*
 * Returns null for blank strings, otherwise the untrimmed input.
 */
package com.dalnono.pronto.util;

import android.text.TextUtils;

public class YarrTextUtils {

    public static String nullIfEmpty(String in) {
        return TextUtils.isEmpty(in.trim()) ? null : in;
    }
}
