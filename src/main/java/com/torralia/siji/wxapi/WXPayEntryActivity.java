/*
 * Receives WeChat's reply after a payment and passes it on by broadcast. onCreate hands the
 * incoming intent to the WeChat SDK, which calls onReq or onResp on this activity. The activity
 * then finishes without showing anything.
 */
package com.torralia.siji.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调页面：支付成功（errCode 0）时发出 "action.paied" 广播，
 * VipActivity / ChongZhiActivity / CarTeamChongZhiActivity 收到后继续。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // errCode 0 is WeChat's success code. Cancelled or failed payments send no broadcast, and
        // replies of other types are ignored.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && baseResp.errCode == 0) {
            Intent intent = new Intent();
            // The broadcast carries only the action and no data.
            intent.setAction("action.paied");
            sendBroadcast(intent);
        }
    }
}
