/*
 * Keeps the signed-in user in memory for the whole process, in a singleton created on first use.
 * restore reloads the user from the preferences under PrefKeys.USER_JSON, setUser changes only
 * memory, and being logged in means the user is not null.
 */
package com.telrevex.miaotu.app.account;

import com.telrevex.foundation.utils.JSONUtils;
import com.telrevex.foundation.utils.StringUtils;
import com.telrevex.foundation.utils.io.SharePreUtils;
import com.telrevex.miaotu.common.PrefKeys;
import com.telrevex.miaotu.entity.user.User;

/**
 * The signed-in user of this process, restored from the preferences when the app starts.
 */
public class UserManager {
    private static UserManager instance;

    private User user;

    public static UserManager getInstance() {
        if (instance == null) instance = new UserManager();
        return instance;
    }

    /**
     * Reads the saved user back; none when the saved JSON is empty or unreadable.
     */
    public void restore() {
        String json = SharePreUtils.read(PrefKeys.USER_JSON, "");
        // Empty text skips parsing and leaves no user; anything else becomes whatever
        // JSONUtils.fromJson returns for it.
        user = StringUtils.isEmpty(json) ? null : JSONUtils.fromJson(json, User.class);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        // Does not persist the user, so a later restore replaces it with what the preferences
        // hold.
        this.user = user;
    }

    /**
     * Any non-null user counts as logged in, whatever its fields hold.
     */
    public boolean isLoggedIn() {
        return user != null;
    }
}
