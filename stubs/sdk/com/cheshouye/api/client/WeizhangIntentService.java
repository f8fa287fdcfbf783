// Stand-in for the cheshouye traffic-violation SDK's background service: nothing to set up here.
package com.cheshouye.api.client;

import android.app.IntentService;
import android.content.Intent;

public class WeizhangIntentService extends IntentService {
    public WeizhangIntentService() {
        super("WeizhangIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
