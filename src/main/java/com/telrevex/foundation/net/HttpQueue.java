/*
 * Shared entry point for sending requests through NoHttp, either queued with results delivered to
 * a listener or run synchronously on the caller's thread. inst() hands out one lazily created
 * instance, and that instance lazily builds one request queue and one download queue, so every add
 * and cancel goes through the same queues. startSync also unwraps the response body into an
 * HttpResult2 envelope.
 */
package com.telrevex.foundation.net;

import com.telrevex.foundation.utils.JSONUtils;
import com.telrevex.foundation.utils.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

public class HttpQueue {
    public static HttpQueue mHttpQueue;

    public static HttpQueue inst() {
        if (null == mHttpQueue) mHttpQueue = new HttpQueue();
        return mHttpQueue;
    }

    public void addSync(StringRequest request){
        NoHttp.startRequestSync(request);
    }

    /**
     * The what value is handed to the listener's callbacks, so one listener can tell several
     * requests apart.
     */
    public void add(int what, StringRequest request, OnResponseListener onResponseListener) {
        getRequestQueue().add(what, request, onResponseListener);
    }

    public void add(StringRequest request, OnResponseListener onResponseListener) {
        // Requests added through this overload all carry what 0, so a listener shared between them
        // cannot tell them apart by that value.
        Logger.d(JSONUtils.toJson(request.getParamKeyValues()));
        Logger.d(JSONUtils.toJson(request.getHeaders()));
        getRequestQueue().add(0, request, onResponseListener);
    }

    /**
     * Blocks the calling thread. A transport failure and an unparsable body both yield NONE_RESULT,
     * so callers cannot tell the two apart.
     */
    public HttpResult2 startSync(StringRequest request){
        // Blocks until the response arrives, so this cannot run on the Android main thread, where
        // network calls are forbidden.
        Response<String> response=NoHttp.startRequestSync(request);
        Logger.d(response);
        if(response.isSucceed()){
            HttpResult2 result2=JSONUtils.fromJson(response.get(),HttpResult2.class);
            if(null!=result2){
                return result2;
            }
            return new HttpResult2(HttpException.NONE_RESULT.getCode(), HttpException.NONE_RESULT.getMessage());
        }
        return new HttpResult2(HttpException.NONE_RESULT.getCode(), HttpException.NONE_RESULT.getMessage());
    }

    public void cancel(Object tag) {
        Logger.d("请求取消:" + tag);
        getRequestQueue().cancelBySign(tag);
    }

    public void addDownload(int what, DownloadRequest request, DownloadListener downloadListener) {
        getDownloadQueue().add(what, request, downloadListener);
    }

    public void cancelDownload(Object tag) {
        Logger.d("请求取消:" + tag);
        // Checks the field instead of calling getDownloadQueue, so cancelling never creates a
        // queue; with no queue or an empty one, nothing is cancelled.
        if (null != downloadQueue) {
            if (downloadQueue.size() > 0)
                downloadQueue.cancelBySign(tag);
        }
    }

    public void cancelAll() {
        getRequestQueue().cancelAll();
    }

    RequestQueue requestQueue;

    public RequestQueue getRequestQueue() {
        if (null == requestQueue) {
            requestQueue = NoHttp.newRequestQueue(3);
        }
        return requestQueue;
    }

    DownloadQueue downloadQueue;

    public DownloadQueue getDownloadQueue() {
        if (null == downloadQueue) {
            downloadQueue = NoHttp.newDownloadQueue(15);
        }
        return downloadQueue;
    }

}
