/*
 * Stand-in for NoHttp's Response: the parsed result, or the exception that stopped the request.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

public class Response<T> {
    private final int responseCode;
    private final Headers headers;
    private final T result;
    private final Exception exception;

    public Response(int responseCode, Headers headers, T result, Exception exception) {
        this.responseCode = responseCode;
        this.headers = headers;
        this.result = result;
        this.exception = exception;
    }

    public boolean isSucceed() {
        return exception == null;
    }

    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public int responseCode() {
        return responseCode;
    }

    public Headers getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return isSucceed() ? responseCode + " " + result : String.valueOf(exception);
    }
}
