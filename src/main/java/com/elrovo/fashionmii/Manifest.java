/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.elrovo.fashionmii;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.elrovo.fashionmii.permission.JPUSH_MESSAGE";
    }
}
