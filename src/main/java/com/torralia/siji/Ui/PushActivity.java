/*
 * Shows a menu of two message categories. Tapping either row opens PushListActivity with a
 * different name extra, which that screen uses as its title.
 */
package com.torralia.siji.Ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralia.siji.R;
import com.torralia.siji.Utils.TitleUtil;

public class PushActivity extends BaseActivity {

    /**
     * Login preferences, fetched in onCreate after the views and listeners are set up.
     */
    SharedPreferences mySharedPreferences;
    private TextView tvOnum;
    private TextView tvMnum;
    private RelativeLayout rlayoutOrder;
    private RelativeLayout rlayoutMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push);
        // findView must run before setListener, which dereferences the two rows that findView
        // looks up.
        findView();
        setListener();
        mySharedPreferences = this.getSharedPreferences("zysj.login", Context.MODE_PRIVATE);
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_push), this, "消息", null, 2, 2, 0);
    }

    private void findView() {
        rlayoutMessage = (RelativeLayout) findViewById(R.id.rlayout_push_message);
        rlayoutOrder = (RelativeLayout) findViewById(R.id.rlayout_push_order);
        tvMnum = (TextView) findViewById(R.id.tv_push_messagenum);
        tvOnum = (TextView) findViewById(R.id.tv_push_ordernum);

    }

    private void setListener() {
        // Both rows open the same list screen and differ only in the name extra they pass.
        rlayoutMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PushActivity.this, PushListActivity.class);
                intent.putExtra("name", "通知消息");
                startActivity(intent);
            }
        });
        rlayoutOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PushActivity.this, PushListActivity.class);
                intent.putExtra("name", "运单消息");
                startActivity(intent);
            }
        });
    }

}
