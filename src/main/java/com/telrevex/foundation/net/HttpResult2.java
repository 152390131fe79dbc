/*
 * Holds one server answer: a code, a message and the data as an untyped Gson tree, which callers
 * turn into their own types; code 0 means success.
 */
package com.telrevex.foundation.net;

import com.google.gson.JsonElement;

/**
 * The server's answer envelope: code 0 for success, the server's message, and the data element.
 */
public class HttpResult2 {
    int code;
    String message;
    /**
     * Stays null for answers built with the two-argument constructor.
     */
    JsonElement data;

    public HttpResult2() {
    }

    public HttpResult2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }
}
