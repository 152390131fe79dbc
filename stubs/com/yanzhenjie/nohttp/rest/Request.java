/*
 * Stand-in for NoHttp's Request: URL, method, parameters (text and files), headers and cancel sign; the
 * subclass turns the answer's bytes into its result.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class Request<T> {
    private final String url;
    private final RequestMethod method;
    private final Map<String, List<Object>> params = new LinkedHashMap<>();
    private final Headers headers = new Headers();
    private Object cancelSign;
    private volatile boolean canceled;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private boolean multipartFormEnable;

    public Request(String url) {
        this(url, RequestMethod.GET);
    }

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public abstract T parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception;

    public String url() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    private Request<T> put(String key, Object value) {
        params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        return this;
    }

    public Request<T> add(String key, String value) {
        return put(key, value == null ? "" : value);
    }

    public Request<T> add(String key, int value) {
        return put(key, Integer.toString(value));
    }

    public Request<T> add(String key, FileBinary binary) {
        return put(key, binary);
    }

    /**
     * Sends a POST body as multipart/form-data even when no file is among the parameters.
     */
    public void setMultipartFormEnable(boolean enable) {
        multipartFormEnable = enable;
    }

    public boolean isMultipartFormEnable() {
        return multipartFormEnable;
    }

    public Map<String, List<Object>> getParamKeyValues() {
        return params;
    }

    public void addHeader(String key, String value) {
        headers.add(key, value);
    }

    public Headers getHeaders() {
        return headers;
    }

    public void setCancelSign(Object sign) {
        this.cancelSign = sign;
    }

    public Object getCancelSign() {
        return cancelSign;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setConnectTimeout(int millis) {
        this.connectTimeout = millis;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setReadTimeout(int millis) {
        this.readTimeout = millis;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
