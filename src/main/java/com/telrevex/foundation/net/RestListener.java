/*
 * Empty NoHttp listener for JsonElement results, so subclasses override only the callbacks they
 * need; with no overrides, every result and failure is ignored.
 */
package com.telrevex.foundation.net;

import com.google.gson.JsonElement;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

public class RestListener implements OnResponseListener<JsonElement> {
    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<JsonElement> response) {

    }

    @Override
    public void onFailed(int what, Response<JsonElement> response) {

    }

    @Override
    public void onFinish(int what) {

    }
}
