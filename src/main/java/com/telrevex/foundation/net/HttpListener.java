/*
 * Turns NoHttp string responses into two callbacks, onSuccess and onError, that subclasses
 * override. A successful transport response is parsed into an HttpResult2 envelope and then
 * checked in order: unparsable body, nonzero server code, missing data, empty data array. Only a
 * body that passes all four checks reaches onSuccess, together with its data element. Transport
 * failures arrive through onFailed, which picks an error message by exception type and always uses
 * the DEFAULT code.
 */
package com.telrevex.foundation.net;

import com.telrevex.foundation.utils.JSONUtils;
import com.telrevex.foundation.utils.Logger;
import com.google.gson.JsonElement;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

public class HttpListener implements OnResponseListener<String> {
    @Override
    public void onStart(int what) {
    }

    @Override
    public void onFinish(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        Logger.i("--->UN 请求结果:");
        Logger.i(response.get());
        // Null here covers an empty body as well as malformed JSON, because JSONUtils.fromJson
        // catches parse errors and returns null.
        HttpResult2 httpResult = JSONUtils.fromJson(response.get(), HttpResult2.class);
        if (null == httpResult) {
            onError(what, HttpException.NONE_RESULT.getCode(), HttpException.NONE_RESULT.getMessage());
            return;
        }
        int code = httpResult.getCode();
        // Zero is the only success code; any other value passes the server's own code and message
        // straight to onError.
        if (0 != code) {
            onError(what, code, httpResult.getMessage());
            return;
        }
        JsonElement jsonElement = httpResult.getData();
        if (null==jsonElement) {
            onError(what, HttpException.NONE_DATAS.getCode(), HttpException.NONE_DATAS.getMessage());
            return;
        }
        // an empty array counts as no data
        if(jsonElement.isJsonArray()&&jsonElement.getAsJsonArray().size()==0){
            onError(what,HttpException.NONE_DATAS.getCode(),HttpException.NONE_DATAS.getMessage());
            return;
        }
        onSuccess(what, jsonElement, httpResult.getMessage());
    }

    @Override
    @Deprecated
    public void onFailed(int what, Response<String> response) {
        response.getException().printStackTrace();
        Logger.e(response.getException());
        // Timeouts and network errors each get their own message; any other exception reuses the
        // NONE_RESULT message.
        if (response.getException() instanceof TimeoutError){
            onError(what,HttpException.DEFAULT.getCode(),"请求超时");
        } else if (response.getException() instanceof NetworkError){
            onError(what,HttpException.DEFAULT.getCode(),"网络异常");
        } else {
            onError(what, HttpException.DEFAULT.getCode(), HttpException.NONE_RESULT.getMessage());
        }
    }

    public void onSuccess(int what, String jsonStr, String message) {

    }

    public void onSuccess(int what, JsonElement data, String message) {

    }

    public void onError(int what, int code, String message) {

    }
}
