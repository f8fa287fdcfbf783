/*
 * Receives WeChat's reply after the app has launched a mini program and passes it on by broadcast.
 * onCreate hands the incoming intent to the WeChat SDK, which calls onReq or onResp on this
 * activity. The activity then finishes without showing anything.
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
 * 微信回调页面：小程序（刷脸认证）返回 App 时，微信把结果交给这里，发出 "action.zghuoti" 广播，
 * GoodsDetailsActivity / DriverInfoActivity 收到后查询认证结果。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
        // Only mini-program launch replies send the broadcast, whatever their errCode; requests
        // that arrive through onReq are ignored.
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            Intent intent = new Intent();
            // The broadcast carries only the action and no data.
            intent.setAction("action.zghuoti");
            sendBroadcast(intent);
        }
    }
}
