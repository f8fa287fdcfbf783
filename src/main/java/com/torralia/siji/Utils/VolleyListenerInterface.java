/*
 * Adapts Volley's separate success and error listener interfaces to one object with two abstract
 * methods. Each request calls loadingListener and errorListener to get new Volley listeners that
 * forward to onMySuccess and onMyError. The only instance field is the context, which subclasses
 * can use.
 */
package com.torralia.siji.Utils;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 网络请求回调：调用方以匿名子类实现 onMySuccess / onMyError，VolleyRequestUtil 通过
 * loadingListener() / errorListener() 把 Volley 的回调转给它们。
 * 匿名子类里直接使用的 mContext 就是这里保存的构造参数。
 */
public abstract class VolleyListenerInterface {
    /**
     * Set by every constructor, since the overloads delegate to the three-argument one.
     */
    protected Context mContext;
    // 调用方只把这三个静态字段原样传回构造方法
    public static Response.Listener<String> mListener;
    public static Response.Listener<String> mListenerCarteam;
    public static Response.ErrorListener mErrorListener;

    public VolleyListenerInterface(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this.mContext = context;
    }

    /** 车队登录、车队余额（调用时传 1） */
    public VolleyListenerInterface(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, int type) {
        this(context, listener, errorListener);
    }

    /** 第三方人脸核验接口（调用时传 ""，成功码为 "0"） */
    public VolleyListenerInterface(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener, String type) {
        this(context, listener, errorListener);
    }

    // 请求成功
    public abstract void onMySuccess(String result);

    // 请求失败
    public abstract void onMyError(VolleyError error);

    /**
     * Each call builds a new wrapper. The response string is passed on unchanged, already decoded
     * by the request.
     */
    public Response.Listener<String> loadingListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onMySuccess(response);
            }
        };
    }

    /**
     * Failures reach onMyError with the VolleyError exactly as Volley produced it.
     */
    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onMyError(error);
            }
        };
    }
}
