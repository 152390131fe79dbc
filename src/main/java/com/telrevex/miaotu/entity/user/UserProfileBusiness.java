/*
 * Extends User with three text fields, price, tags and address, all kept as the server's strings,
 * so the price is not parsed to a number here.
 */
package com.telrevex.miaotu.entity.user;

/**
 * A business user's profile: the user with its price per visit, tags and address.
 */
public class UserProfileBusiness extends User {
    String price_per_time;
    String tags;
    String address;

    public String getPrice_per_time() {
        return price_per_time;
    }

    public String getTags() {
        return tags;
    }

    public String getAddress() {
        return address;
    }
}
