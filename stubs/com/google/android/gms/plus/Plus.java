/*
 * Stand-in for the Google+ API entry point (sign-in service, not rebuilt).
 */
package com.google.android.gms.plus;

public final class Plus {

    public static final Object API = new Object();
    public static final String SCOPE_PLUS_LOGIN = "plus.login";

    private Plus() {
    }
}
