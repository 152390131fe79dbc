/*
 * NoHttp string request that logs its URL when constructed and uses POST unless another method is
 * given.
 */
package com.telrevex.foundation.net;

import com.telrevex.foundation.utils.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.StringRequest;

public class HttpRequest extends StringRequest {
    public HttpRequest(String url) {
        super(url, RequestMethod.POST);
        Logger.i(url);
    }

    public HttpRequest(String url, RequestMethod method) {
        super(url, method);
        Logger.i(url);
    }
}
