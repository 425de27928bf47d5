/*
 * Carries the username handed to OnLogoutListener.logoutSuccess, in a public, mutable field.
 */
package com.valnonor.sdk.domain;

public class LogoutcallBack {

    public String username;
}
