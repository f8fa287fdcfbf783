/*
 * Each call to getResources resets the shared Resources to a default Configuration before
 * returning it, so every subclass draws text at the default font scale.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * 各页面的基类。子类自己在 onCreate 中 setContentView 后调用各自的 findView()/setListener()。
 * 这里只让字体大小不随系统设置变化（与 SignActivity、CarTeamManagerActivity 的做法相同）。
 */
public class BaseActivity extends Activity {

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        // updateConfiguration changes the Resources object itself, so the reset also holds for
        // lookups made through it later, not only for the value returned here.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}
