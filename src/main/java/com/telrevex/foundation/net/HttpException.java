/*
 * Fixed code and message pairs for failed requests that bring no code from the server; -1, 101 and
 * 102 all differ from the success code 0 of HttpResult2.
 */
package com.telrevex.foundation.net;

/**
 * Codes and messages the listeners report for failures that carry no code of the server's.
 */
public enum HttpException {
    DEFAULT(-1, "请求失败"),
    NONE_RESULT(101, "请求失败"),
    NONE_DATAS(102, "暂无数据");

    private final int code;
    private final String message;

    HttpException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
