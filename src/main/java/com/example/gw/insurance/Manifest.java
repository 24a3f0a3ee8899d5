/*
 * Holds the app's custom permission names as string constants, grouped under a nested permission
 * class.
 */
package com.example.gw.insurance;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.gw.insurance.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.example.gw.insurance.permission.MIPUSH_RECEIVE";
    }
}
