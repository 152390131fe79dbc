/*
 * Maps NoHttp transport failures to onError exactly as HttpListener does, by exception type with
 * the DEFAULT code, but on success it only logs the raw body. Any parsing of a successful
 * response, or any call to onSuccess, has to come from an override of onSucceed; the onSuccess and
 * onError hooks here are empty for subclasses to fill.
 */
package com.telrevex.foundation.net;

import com.telrevex.foundation.utils.Logger;
import com.google.gson.JsonElement;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

public class HttpListener2 implements OnResponseListener<String> {
    private final int START_SERVER_CODE=-2000;

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onFinish(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // The body is logged unchanged; nothing here calls onSuccess or onError.
        Logger.i("--->UN 请求结果解密前数据:");
        Logger.i(response.get());
    }

    @Override
    @Deprecated
    public void onFailed(int what, Response<String> response) {
        response.getException().printStackTrace();
        Logger.e(response.getException());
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

    public void onSuccess(int what,JsonElement data, String message) {

    }

    public void onError(int what, int code, String message) {

    }
}
