/*
 * Holds an encyclopedia entry's id, title and summary as parsed from the server; there are no
 * setters.
 */
package com.telrevex.miaotu.entity.content;

/**
 * An encyclopedia entry: its title and summary; its picture and page are served by id.
 */
public class Encyclopedia {
    int encyclopedia_id;
    String title;
    String summary;

    public int getEncyclopedia_id() {
        return encyclopedia_id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
}
