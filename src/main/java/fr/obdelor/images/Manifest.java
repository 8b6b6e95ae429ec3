/*
 * Exposes one permission name as a string constant for code to reference.
 */
package fr.obdelor.images;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ixralor.business.permission.C2D_MESSAGE";
    }
}
