/*
 * Declares this app's custom maps permission name as a constant.
 */
package com.belmefen.app;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.belmefen.app.permission.MAPS_RECEIVE";
    }
}
