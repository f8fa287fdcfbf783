/*
 * Fetches the points-rule text from the server when the screen opens and shows it in one TextView.
 * onCreate binds tvRule and sets the title before getOwnerintegra sends the request, because the
 * callback writes into that view. A malformed response and a network failure both end in the same
 * toast, and the text stays empty.
 */
package com.torralia.siji.Ui;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RuleActivity extends BaseActivity {

    private TextView tvRule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule);

        tvRule = (TextView) findViewById(R.id.tv_rule);
        new TitleUtil().changeTitle(findViewById(R.id.include_rule),
                RuleActivity.this, "积分规则", null, 2,
                2, 0);
        getOwnerintegra();
    }

    private void getOwnerintegra() {
        // The request sends no parameters, but an empty map is still passed as RequestPost's
        // parameter argument.
        HashMap<String, String> map = new HashMap<String, String>();
        VolleyRequestUtil.RequestPost(RuleActivity.this,Constants.Urlownerintegral , "getOwnerintegra", map, new VolleyListenerInterface(
                RuleActivity.this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                System.out.println("getOwnerintegra = "+result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Expects a JSON object whose data field holds the rule text. A non-JSON body
                    // or a missing data key throws JSONException and falls through to the failure
                    // toast.
                    tvRule.setText(jsonObject.getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RuleActivity.this, "获取积分规则失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Toast.makeText(RuleActivity.this, "获取积分规则失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
