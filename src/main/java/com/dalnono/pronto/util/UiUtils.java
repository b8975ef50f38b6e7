package com.dalnono.pronto.util;

import android.content.Context;

/**
 * Screen-size helpers that pick between the phone and the tablet layouts and navigation.
 */
public class UiUtils {

    /**
     * The usual tablet threshold: a smallest screen width of 600 dp or more.
     */
    private static final int TABLET_MIN_WIDTH_DP = 600;

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }
}
