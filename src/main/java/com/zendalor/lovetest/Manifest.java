/*
 * Holds the app's declared custom permission name as a compile-time string constant.
 */
package com.zendalor.lovetest;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zendalor.lovetest.permission.C2D_MESSAGE";
    }
}
