/*
 * Holds a user as parsed from the server, including the sign-in token and whether the current user
 * has favorited them. user_id is the only field with a setter, so everything else stays as parsed.
 */
package com.telrevex.miaotu.entity.user;

/**
 * A user as the server answers it: user_type 0 is a personal user, any other a business.
 */
public class User {
    int user_id;
    int user_type;
    String nickname;
    String id_alias;
    String pathname;
    String token;
    boolean favorited;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUser_type() {
        return user_type;
    }

    public String getNickname() {
        return nickname;
    }

    public String getId_alias() {
        return id_alias;
    }

    public String getPathname() {
        return pathname;
    }

    public String getToken() {
        return token;
    }

    public boolean isFavorited() {
        return favorited;
    }
}
