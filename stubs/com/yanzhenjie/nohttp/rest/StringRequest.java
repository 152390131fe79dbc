/*
 * Stand-in for NoHttp's StringRequest: the answer as text, in the charset its Content-Type names.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.tools.HeaderUtils;
import com.yanzhenjie.nohttp.tools.IOUtils;

public class StringRequest extends Request<String> {
    public StringRequest(String url) {
        super(url);
    }

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    public String parseResponse(Headers responseHeaders, byte[] responseBody) {
        if (responseBody == null) return "";
        return IOUtils.toString(responseBody, HeaderUtils.parseHeadValue(responseHeaders.getContentType(), "charset", ""));
    }
}
