/*
 * Displays a static example screen whose only setup is the header titled "查看实例" (view example),
 * with no listeners or requests.
 */
package com.torralia.siji.Ui;

import android.os.Bundle;

import com.torralia.siji.R;
import com.torralia.siji.Utils.TitleUtil;

public class ExampleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);

        TitleUtil titleUtil=new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_example),this,"查看实例",null,2,2,0);

    }
}
