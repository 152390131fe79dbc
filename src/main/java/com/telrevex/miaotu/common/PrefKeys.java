/*
 * Names under which values are stored in the app's default preferences. The strings themselves are
 * the stored keys, so renaming one loses any value saved under the old name.
 */
package com.telrevex.miaotu.common;

/**
 * Keys of the app's default preferences.
 */
public class PrefKeys {
    /** The signed-in user as the server's JSON; empty when signed out. */
    public static final String USER_JSON = "user_json";
    public static final String TOKEN = "token";
    public static final String LOGIN_TYPE = "login_type";
    public static final String ACCOUNT = "account";
    public static final String PASSWORD = "password";
    public static final String OPEN_ID = "open_id";
    public static final String AUTH_TYPE = "auth_type";
    public static final String AVATAR_UPDATED_AT = "avatar_updated_at";
    /** The scan screen's mode: 0 recognition, 1 detection. */
    public static final String SCAN_MODE = "scan_mode";
}
