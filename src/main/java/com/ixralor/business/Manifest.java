/*
 * Exposes the app's custom permission name as a string constant.
 */
package com.ixralor.business;

public final class Manifest {
    public static final class permission {
        /**
         * Formed as the package name plus ".permission.C2D_MESSAGE".
         */
        public static final String C2D_MESSAGE="com.ixralor.business.permission.C2D_MESSAGE";
    }
}
