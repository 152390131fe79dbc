package com.telrevex.foundation.net;

import com.e.b.l;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

/**
 * Listener whose callbacks all do nothing. Subclasses override only the events they need.
 */
public class RestListener implements OnResponseListener<l> {
    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<l> response) {

    }

    @Override
    public void onFailed(int what, Response<l> response) {

    }

    @Override
    public void onFinish(int what) {

    }
}
