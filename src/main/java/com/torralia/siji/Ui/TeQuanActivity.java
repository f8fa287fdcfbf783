/*
 * Shows the membership privileges layout and sets its title bar through TitleUtil.changeTitle with
 * a fixed title.
 */
package com.torralia.siji.Ui;

import android.os.Bundle;
import android.view.View;

import com.torralia.siji.R;
import com.torralia.siji.Utils.TitleUtil;

public class TeQuanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tequan);
        TitleUtil titleUtil=new TitleUtil();
        View title=findViewById(R.id.include_tequan);
        titleUtil.changeTitle(title,this,"会员特权",null,2,2,0);
    }
}
