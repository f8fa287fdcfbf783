/*
 * Creates a WeChat API handle for the order's app ID and sends a PayReq built field by field from
 * the order.
 */
package com.torralia.siji.Utils;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torralia.siji.Model.WxOrderInfo;

/**
 * 微信支付：用预下单返回的字段组成 PayReq 调起微信。
 * 支付结果由微信回调页面发出 "action.paied" 广播通知页面；未安装微信时不发起支付。
 */
public class WxPayUtil {
    private Activity activity;

    public WxPayUtil(Activity activity) {
        this.activity = activity;
    }

    public void doWeiXinPay(WxOrderInfo wxOrderInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxOrderInfo.getAppid());
        // The app must be registered with the same app ID before any request is sent.
        api.registerApp(wxOrderInfo.getAppid());
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        PayReq req = new PayReq();
        req.appId = wxOrderInfo.getAppid();
        req.partnerId = wxOrderInfo.getPartnerid();
        req.prepayId = wxOrderInfo.getPrepayid();
        req.packageValue = wxOrderInfo.getPackageValue();
        req.nonceStr = wxOrderInfo.getNoncestr();
        req.timeStamp = wxOrderInfo.getTimestamp();
        // WeChat checks sign against the other fields, so all of them must be passed exactly as
        // received.
        req.sign = wxOrderInfo.getSign();
        api.sendReq(req);
    }
}
