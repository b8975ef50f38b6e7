/*
 * A trimmed host passes when it is non-empty, contains a dot, and neither starts nor ends with
 * one.
 */
package com.dalnono.pronto.util.text;

import android.text.TextUtils;

public class Validator {

    public static boolean isValidHost(String host) {
        String hostTrimmed = host.trim();
        return !TextUtils.isEmpty(hostTrimmed) && !hostTrimmed.startsWith(".") && !hostTrimmed.endsWith(".")
                && hostTrimmed.contains(".");
    }

}
