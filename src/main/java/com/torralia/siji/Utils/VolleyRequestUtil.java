/*
 * Builds string requests for form POSTs and plain GETs and adds them to the application's shared
 * Volley queue. Every public method passes a FormRequest to addRequest. FormRequest
 * percent-encodes non-ASCII URL bytes, strips null form values when Volley asks for the body, and
 * decodes replies as UTF-8. The token methods differ only in their fixed URL and tag, or in adding
 * the stored access token to the parameters.
 */
package com.torralia.siji.Utils;

import android.app.Activity;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.torralia.siji.Ui.MyApplication;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * Volley 请求封装：表单 POST 与 GET，全部加入 MyApplication.getHttpQueue()，tag 作为请求标记。
 * 回复一律按 UTF-8 解码后交给 VolleyListenerInterface.onMySuccess。
 */
public class VolleyRequestUtil {

    // 普通 POST 请求（表单参数）
    public static void RequestPost(Activity context, String url, String tag, Map<String, String> params, VolleyListenerInterface volleyListenerInterface) {
        addRequest(new FormRequest(Request.Method.POST, url, params, volleyListenerInterface), tag);
    }

    // 车队端 POST 请求
    public static void RequestPostCarTeam(Activity context, String url, String tag, Map<String, String> params, VolleyListenerInterface volleyListenerInterface) {
        addRequest(new FormRequest(Request.Method.POST, url, params, volleyListenerInterface), tag);
    }

    // GET 请求
    public static void RequestGet(String url, String tag, VolleyListenerInterface volleyListenerInterface) {
        // GET passes null params, so getParams returns null and no body is built.
        addRequest(new FormRequest(Request.Method.GET, url, null, volleyListenerInterface), tag);
    }

    // 人脸核验结果查询（token 已在 url 中）
    public static void RequestGetOR(String url, String tag, VolleyListenerInterface volleyListenerInterface) {
        addRequest(new FormRequest(Request.Method.GET, url, null, volleyListenerInterface), tag);
    }

    // 人脸核验二维码：依赖先存好的 zgaccess_token，作为 access_token 参数一并提交
    public static void RequestPostOR(Activity context, String url, String tag, Map<String, String> params, VolleyListenerInterface volleyListenerInterface) {
        // This writes into the caller's map. When no token is stored, the null value is removed
        // later in getParams.
        params.put("access_token", context.getSharedPreferences("zysj.login", Context.MODE_PRIVATE)
                .getString("zgaccess_token", null));
        addRequest(new FormRequest(Request.Method.POST, url, params, volleyListenerInterface), tag);
    }

    // 获取授权 token（回复顶层 access_token）
    public static void RequestAuthTokenPost(Activity context, Map<String, String> params, VolleyListenerInterface volleyListenerInterface) {
        // With a fixed tag, this request can be cancelled by tag through the shared queue.
        addRequest(new FormRequest(Request.Method.POST, Constants.UrlAuthToken, params, volleyListenerInterface), "AuthToken");
    }

    // 车队获取授权 token
    public static void RequestCarTeamAuthTokenPost(Activity context, Map<String, String> params, VolleyListenerInterface volleyListenerInterface) {
        addRequest(new FormRequest(Request.Method.POST, Constants.UrlAuthToken, params, volleyListenerInterface), "CarTeamAuthToken");
    }

    private static void addRequest(StringRequest request, String tag) {
        request.setTag(tag);
        // 设置请求超时处理，不重发
        request.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 0, 1.0f));
        MyApplication.getHttpQueue().add(request);
    }

    // 与 Android 的 HttpURLConnection 一样，把地址里的中文等非 ASCII 字符按 UTF-8 百分号编码后再发出
    private static String ascii(String url) {
        StringBuilder b = new StringBuilder();
        // ASCII bytes are non-negative in Java and are copied as they are. Each byte of a
        // multi-byte character is negative and becomes %XX, so 中 (UTF-8 E4 B8 AD) becomes
        // %E4%B8%AD. Existing % signs and spaces are left untouched.
        for (byte c : url.getBytes(Charset.forName("UTF-8"))) b.append(c >= 0 ? String.valueOf((char) c) : String.format("%%%02X", c & 0xff));
        return b.toString();
    }

    private static class FormRequest extends StringRequest {
        private final Map<String, String> params;

        FormRequest(int method, String url, Map<String, String> params, VolleyListenerInterface listener) {
            // The URL is encoded once here, and the Volley listeners are taken from the
            // VolleyListenerInterface.
            super(method, ascii(url), listener.loadingListener(), listener.errorListener());
            this.params = params;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // 偏好里取不到的值（null）不发送，Volley 不接受 null 参数
            while (params != null && params.values().remove(null)) ;
            return params;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // Decodes as UTF-8 whatever charset the Content-Type names, and still builds cache
            // headers from the response.
            String parsed = new String(response.data, Charset.forName("UTF-8"));
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
