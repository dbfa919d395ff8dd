/*
 * Exposes one custom permission name as a string constant.
 */
package com.tortavex.pakistanmetrobus;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.tortavex.pakistanmetrobus.permission.C2D_MESSAGE";
    }
}
