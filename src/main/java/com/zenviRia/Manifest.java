/*
 * Holds the app's custom permission names as string constants so other code can refer to them.
 */
package com.zenviRia;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zenviRia.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.zenviRia.permission.MAPS_RECEIVE";
    }
}
