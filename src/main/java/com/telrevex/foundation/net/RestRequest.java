/*
 * NoHttp request whose result type is JsonElement; as written, parseResponse returns null for
 * every response.
 */
package com.telrevex.foundation.net;

import com.telrevex.foundation.utils.JSONUtils;
import com.google.gson.JsonElement;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.tools.HeaderUtils;
import com.yanzhenjie.nohttp.tools.IOUtils;

public class RestRequest extends Request<JsonElement> {
    public RestRequest(String url) {
        super(url);
    }

    public RestRequest(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    @Override
    public JsonElement parseResponse(Headers responseHeaders, byte[] responseBody) throws Exception {
        return null;
    }

    /**
     * Decodes the body with the charset named in Content-Type and reads it as an HttpResult2
     * envelope. It returns the data element only when the code is 0 and data is present. An empty
     * or missing body, unparsable JSON and any nonzero code all yield null, so a null result alone
     * does not say which case occurred.
     */
    private JsonElement parse(Headers responseHeaders, byte[] responseBody) {
        if (null == responseBody || 0 == responseBody.length) return null;
        HttpResult2 httpResult2 = JSONUtils.fromJson(IOUtils.toString(responseBody, HeaderUtils.parseHeadValue(responseHeaders.getContentType(), "charset", "")), HttpResult2.class);
        if (null == httpResult2) return null;
        if (0 != httpResult2.getCode()) return null;
        JsonElement jsonElement = httpResult2.getData();
        if (null == jsonElement) return null;
        return jsonElement;
    }
}
