/*
 * Holds the custom permission string an app needs to receive JPush push messages, as a constant in
 * a nested class.
 */
package com.fendaria.edu.principal;

public final class Manifest {
    public static final class permission {
        /**
         * 用于进行JPush推送的权限
         */
        public static final String JPUSH_MESSAGE = "com.fendaria.edu.principal.permission.JPUSH_MESSAGE";
    }
}
