/*
 * Sets up app-wide singletons before any activity starts: one Volley request queue, shared through
 * getHttpQueue, and the default ImageLoader configuration.
 */
package com.torralia.siji.Ui;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：创建全局 Volley 请求队列，并初始化 ImageLoader（各页面 displayImage 前必须先 init）。
 */
public class MyApplication extends Application {
    private static RequestQueue queue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built from the application context, so the queue is not tied to any one activity.
        queue = Volley.newRequestQueue(getApplicationContext());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
    }

    // 获取请求队列
    public static RequestQueue getHttpQueue() {
        // Returns null only if called before onCreate has run.
        return queue;
    }
}
