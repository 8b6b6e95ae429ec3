package fr.obdelor.notifications;

/**
 * Constants for the notifications library
 */
public final class Manifest {

	/**
	 * Permission applications
	 */
    public static final class permission {
        /**
         * Constant to use in projects that implement the C2DMAbstractReceiver
         * Defines a permission that prevents other applications from
         * registering and receiving the messages for this application.
         */
        public static final String C2D_MESSAGE = "com.ixralor.business.permission.C2D_MESSAGE";
    }

}
