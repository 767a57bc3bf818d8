/*
 * Holds shared constants; TRIGGER_INTERVAL alone is not final, so it can be reassigned at runtime.
 */
package com.dravilix.appslocker.utilities;

public class AppConstants {

    public static long TRIGGER_INTERVAL = 500;
    public static final String SERVICE_ON = "service_ON";

    public static final int TRUE = 1;
    public static final int FALSE = 0;

}
