/*
 * Lists the user's messages. It sets the title from the name extra it was started with and
 * requests the message list as soon as the views are found. The response is parsed into a Push
 * object, whose data feeds a new PushAdapter on the list view.
 */
package com.torralia.siji.Ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.torralia.siji.Adapter.PushAdapter;
import com.torralia.siji.Model.Push;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.JsonParser;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;

public class PushListActivity extends BaseActivity {

    /**
     * Login preferences; the request reads userID from them, so they are fetched before
     * GetInformation is called.
     */
    SharedPreferences mySharedPreferences;
    private ListView lvPush;
    PushAdapter pushAdapter;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushlist);
        findView();
        setListener();
    }

    private void findView() {
        getIntent();
        mySharedPreferences = this.getSharedPreferences("zysj.login", Context.MODE_PRIVATE);
        lvPush = (ListView) findViewById(R.id.lv_pushlist);
        TitleUtil titleUtil = new TitleUtil();
        // The title is the name of the entry that opened this screen.
        titleUtil.changeTitle(findViewById(R.id.include_pushlist), this, getIntent().getStringExtra("name"), null, 2, 2, 0);
        // The request starts inside findView, once the list view exists and before setListener
        // runs.
        GetInformation();
    }

    private void setListener() {

    }

    /**
     * Posts the user id under the key userID, unlike the userId key used on the points screen. The
     * name extra is not sent, so the request is the same for either menu entry.
     */
    private void GetInformation() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userID", mySharedPreferences.getString("userID", null));
        VolleyRequestUtil.RequestPost(this, Constants.UrlInformation, "GetInformation", map, new VolleyListenerInterface(this, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
            @Override
            public void onMySuccess(String result) {
                System.out.println("GetInformation = " + result);
                final Push push = JsonParser.parserPush(result);
                pushAdapter = new PushAdapter(PushListActivity.this, push.getData());
                // Each response builds a new adapter and replaces whatever the list showed.
                lvPush.setAdapter(pushAdapter);
            }

            @Override
            public void onMyError(VolleyError error) {
                // On failure the error is only printed and the list stays empty.
                System.out.println("结果" + error.toString());
            }
        });
    }


}
