/*
 * Plain stand-in for the uni-app host's (io.dcloud, not served) WeChat callback activity: it closes at
 * once, as the host's does once it has handed the intent on.
 */
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
