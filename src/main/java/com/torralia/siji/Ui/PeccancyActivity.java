/*
 * Collects a plate number, a frame number and an engine number for a traffic-violation lookup and
 * hands them to PeccancyListActivity. onCreate first starts WeizhangIntentService with an app id
 * and key in its extras, then binds the views and sets the listeners. The plate field is filled
 * through a VehiclePlateKeyboard that opens on tap.
 */
package com.torralia.siji.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cheshouye.api.client.WeizhangIntentService;
import com.github.yoojia.keyboard.OnKeyActionListener;
import com.github.yoojia.keyboard.VehiclePlateKeyboard;
import com.torralia.siji.R;
import com.torralia.siji.Utils.TitleUtil;

public class PeccancyActivity extends BaseActivity{

    private TextView etCarId;
    private TextView tvPeccancy;
    private EditText etChejia;
    private EditText etFadongji;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peccancy);
        // The violation client's service is started on every creation of the activity, before any
        // view is bound, with the id and key passed as extras.
        Intent intent = new Intent(this, WeizhangIntentService.class);
        intent.putExtra("appId", 0);
        intent.putExtra("appKey", "YOUR_APP_KEY");
        startService(intent);
        findView();
        setListener();
    }

    private void findView(){
        tvPeccancy = (TextView) findViewById(R.id.tv_peccancy_select);
        etCarId = (TextView) findViewById(R.id.et_peccancy_carid);
        etChejia = (EditText) findViewById(R.id.et_peccancy_chejia);
        etFadongji = (EditText) findViewById(R.id.et_peccancy_fadongji);

        TitleUtil titleUtil = new TitleUtil() ;
        titleUtil.changeTitle(this.findViewById(R.id.include_peccancy),
                PeccancyActivity.this, "违章查询",null, 2, 2,0);
    }

    private void setListener(){
        tvPeccancy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three values are forwarded as raw text with no checks, so empty fields reach
                // PeccancyListActivity as empty strings.
                Intent intent = new Intent(PeccancyActivity.this, PeccancyListActivity.class);
                intent.putExtra("carID", etCarId.getText().toString());
                intent.putExtra("chejia", etChejia.getText().toString());
                intent.putExtra("fadongji", etFadongji.getText().toString());
                startActivity(intent);
            }
        });
        etCarId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new keyboard is built on every tap. onProcess writes each partial plate into
                // etCarId as keys are pressed and onFinish writes the final one, so the field
                // follows the input live.
                VehiclePlateKeyboard vk = new VehiclePlateKeyboard(PeccancyActivity.this,
                        new OnKeyActionListener() {
                            //车牌输入完毕
                            public void onFinish(String input) {
                                // 完成输入的车牌号码
                                System.out.println("input = " + input);
                                etCarId.setText(input);
                            }

                            //车牌输入过程中
                            public void onProcess(String input) {
                                // 车牌输入进度
                                System.out.println("input = " + input);
                                etCarId.setText(input);
                            }
                        });
                // The keyboard opens pre-filled with this plate, and show() anchors it to the
                // window's root view.
                vk.setDefaultPlateNumber("晋A12345");
                vk.show(getWindow().getDecorView().getRootView());
            }
        });

    }
}
