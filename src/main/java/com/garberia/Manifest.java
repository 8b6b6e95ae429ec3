package com.garberia;

public final class Manifest { 
    public static final class permission {
        /**
         * The permission name is tied to the com.ixralor.business package, not to this one.
         */
        public static final String C2D_MESSAGE="com.ixralor.business.permission.C2D_MESSAGE";
    }
}
