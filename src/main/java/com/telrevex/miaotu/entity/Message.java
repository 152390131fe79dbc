/*
 * Holds one message as parsed from the server: its id, title, body and a creation time already
 * formatted for display, all read-only through getters.
 */
package com.telrevex.miaotu.entity;

/**
 * A message to the signed-in user.
 */
public class Message {
    int message_id;
    String title;
    String content;
    String created_print;

    public int getMessage_id() {
        return message_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_print() {
        return created_print;
    }
}
