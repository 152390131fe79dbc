/*
 * Receives the payment result that WeChat sends back to the app, and closes once it has handled
 * it. onCreate and onNewIntent both hand the incoming intent to the IWXAPI, which calls back
 * onResp. Only pay responses are acted on, according to their errCode.
 */
package com.telrevex.miaotu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telrevex.foundation.utils.Logger;
import com.telrevex.foundation.utils.ToastUtils;
import com.telrevex.foundation.utils.io.SharePreUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it instead of the one that started
        // the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

	/**
	 * Requests coming from WeChat are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        Logger.d("onPayFinish, errCode = " + resp.errCode);
        // Responses of other types do nothing here and do not finish the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case 0://成功
                    SharePreUtils.read("temp_order_id", "");
                    SharePreUtils.read("temp_mdse_type", "");
                    this.finish();
                    return;
                case -1://失败
                    ToastUtils.show("支付错误");
                    Logger.d("onPayFinish, errCode = " + resp.errStr);
                    this.finish();
                    break;
                // Any code other than 0 and -1 gets the cancel message.
                default://取消
                    Logger.d("onPayFinish, errCode = " + resp.errStr);
                    ToastUtils.show("取消支付");
                    this.finish();
                    break;
            }
        }
	}
}
