/*
 * Holds one card as the server sends it. Only the id, owner, title, pathname and display time have
 * getters, and the fields are set only by code in this package or by reflection.
 */
package com.telrevex.miaotu.entity.content;

/**
 * A card made by a user: its target image and video are kept under pathname.
 */
public class Card {
    int card_id;
    int product_id;
    int owner_id;
    String title;
    String pathname;
    String note;
    int scan_switch;
    String created_print;

    public int getCard_id() {
        return card_id;
    }

    public int getOwner_id() {
        return owner_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPathname() {
        return pathname;
    }

    public String getCreated_print() {
        return created_print;
    }
}
