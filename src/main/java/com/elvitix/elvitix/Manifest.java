/*
 * Holds the permission name string used for C2D messaging.
 */
package com.elvitix.elvitix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.elvitix.elvitix.permission.C2D_MESSAGE";
    }
}
