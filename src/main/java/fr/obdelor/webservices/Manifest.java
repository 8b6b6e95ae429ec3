/*
 * Holds one permission name as a constant, nested under a permission class.
 */
package fr.obdelor.webservices;

public final class Manifest {
    public static final class permission {
        /**
         * As a compile-time constant, referencing code gets this value inlined.
         */
        public static final String C2D_MESSAGE="com.ixralor.business.permission.C2D_MESSAGE";
    }
}
