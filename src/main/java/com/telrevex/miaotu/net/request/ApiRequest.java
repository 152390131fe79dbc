/*
 * Builds requests to the app's server and adds the token header once, at construction, when the
 * user is signed in.
 */
package com.telrevex.miaotu.net.request;

import com.telrevex.foundation.net.HttpRequest;
import com.telrevex.foundation.utils.StringUtils;
import com.telrevex.foundation.utils.io.SharePreUtils;
import com.telrevex.miaotu.app.account.UserManager;
import com.telrevex.miaotu.common.PrefKeys;
import com.yanzhenjie.nohttp.RequestMethod;

/**
 * A request to the app's server; a signed-in user's requests carry the saved token in the "token" header.
 */
public class ApiRequest extends HttpRequest {
    public ApiRequest(String url) {
        super(url);
        addToken();
    }

    public ApiRequest(String url, RequestMethod method) {
        super(url, method);
        addToken();
    }

    private void addToken() {
        // The token is read once here, so a request built before sign-in, or before the token is
        // saved, never gets the header. A missing preference reads as "".
        String token = SharePreUtils.read(PrefKeys.TOKEN, "");
        if (UserManager.getInstance().isLoggedIn() && !StringUtils.isEmpty(token)) addHeader("token", token);
    }
}
