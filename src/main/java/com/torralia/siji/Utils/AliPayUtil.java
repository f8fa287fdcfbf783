/*
 * Runs an Alipay payment for an order string and reports the outcome on the main thread. doAliPay
 * calls the blocking PayTask.payV2 on a new thread and posts the result map to mHandler. mHandler
 * shows a toast for each status and calls the optional AliPayed listener only on success. The
 * listener is called only if it was set before the result arrives.
 */
package com.torralia.siji.Utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：把服务端返回的订单信息交给支付宝 SDK（PayTask，须在子线程调用），
 * resultStatus 为 "9000" 时表示支付成功并回调 AliPayed.onFinish()，其余均为未支付。
 */
public class AliPayUtil {
    /**
     * Message tag that mHandler checks; messages with any other what value are ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    private Activity activity;
    private AliPayed aliPayed;

    public interface AliPayed {
        void onFinish();
    }

    public AliPayUtil(Activity activity) {
        this.activity = activity;
    }

    public void setAliPayedListener(AliPayed aliPayed) {
        this.aliPayed = aliPayed;
    }

    /**
     * Bound to the main looper, so the toasts and onFinish run on the UI thread even though the
     * payment ends on a worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                Map<String, String> result = (Map<String, String>) msg.obj;
                // A null map is handled like an unknown status and falls through to the failure
                // toast.
                String resultStatus = result == null ? null : result.get("resultStatus");
                if ("9000".equals(resultStatus)) {
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    if (aliPayed != null) {
                        aliPayed.onFinish();
                    }
                } else if ("6001".equals(resultStatus)) {
                    Toast.makeText(activity, "支付已取消", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    public void doAliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the Alipay flow ends, so it runs here and not on the caller's
                // thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        new Thread(payRunnable).start();
    }
}
