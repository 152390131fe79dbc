/*
 * Stand-in for NoHttp (com.yanzhenjie.nohttp), which no registry serves: the members the app calls, doing
 * real HTTP over HttpURLConnection.
 */
package com.yanzhenjie.nohttp;

/**
 * This stub offers only GET and POST, unlike NoHttp, whose RequestMethod also has PUT, DELETE,
 * HEAD, PATCH, OPTIONS and others.
 */
public enum RequestMethod {
    GET, POST
}
