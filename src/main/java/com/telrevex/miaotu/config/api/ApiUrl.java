/*
 * Root of every endpoint URL; the other API classes append their own paths to BASE.
 */
package com.telrevex.miaotu.config.api;

/**
 * The app's server. BASE is the one setting: the system property miaotu.api.base when given, else the
 * server on this machine.
 */
public class ApiUrl {
    /**
     * Read once when the class initializes, so setting the property later changes nothing.
     */
    public static final String BASE = System.getProperty("miaotu.api.base", "http://localhost:8077");

    /** Files kept under a pathname: FILES + pathname + "/" + name. */
    public static final String FILES = BASE + "/files/";

    public static final String THIRD_PARTY_LOGIN = BASE + "/user/third-party-login";
}
