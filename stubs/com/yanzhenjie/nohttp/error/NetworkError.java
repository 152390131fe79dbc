/*
 * Stand-in for NoHttp's NetworkError: the connection could not be made or broke off.
 */
package com.yanzhenjie.nohttp.error;

public class NetworkError extends Exception {
    public NetworkError(String message, Throwable cause) {
        super(message, cause);
    }
}
