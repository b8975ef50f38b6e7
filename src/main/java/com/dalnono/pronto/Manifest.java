/*
 * Permission name strings declared under the app's own package.
 */
package com.dalnono.pronto;

public final class Manifest {

    public static final class permission {

        public static final java.lang.String C2D_MESSAGE = "com.dalnono.pronto.permission.C2D_MESSAGE";

        public static final java.lang.String CALL_CONTROL = "com.dalnono.pronto.permission.CALL_CONTROL";
    }
}
