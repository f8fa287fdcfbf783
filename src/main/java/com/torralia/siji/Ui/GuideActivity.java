/*
 * Shows four full-screen guide images in a ViewPager, with a row of dots marking the current page.
 * On creation it stores "number" as 1 in the "zysj.login" preferences. On the last page the dots
 * are hidden and the start button shown, and the start button opens LoginActivity and closes this
 * screen.
 */
package com.torralia.siji.Ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralia.siji.Adapter.GuidePageAdapter;
import com.torralia.siji.R;
import com.torralia.siji.Utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
    SharedPreferences mySharedPreferences;
    private ViewPager vp;
    private List<View> viewList;// 把每一个页面当做一个View，然后添加到ViewPager的View队列
    //引导页
    private int[] imageIdArray;
    private ViewGroup vg;// 小圆点容器
    private ImageView iv_point;// 小圆点
    private ImageView[] ivPointArray;// 小圆点图片的集合
    private TextView ib_start; //开始体验

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mySharedPreferences = getSharedPreferences("zysj.login",
                Activity.MODE_PRIVATE);
        // Committed synchronously as soon as the screen is created, before the pages are built or
        // the user taps anything.
        SharedPreferences.Editor shared=mySharedPreferences.edit();
        shared.putInt("number",1);
        shared.commit();
        ib_start = (TextView) findViewById(R.id.guide_ib_start);
        ib_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The order matters: initPoint sizes its dot array from viewList, which initViewPager
        // creates and fills.
        initViewPager();
        initPoint();
    }

    // 初始化小圆点
    private void initPoint() {
        // 获取线性布局
        vg = (ViewGroup) findViewById(R.id.guide_ll_point);
        // 根据ViewPager的item数量实例化数组
        ivPointArray = new ImageView[viewList.size()];
        int size = viewList.size();
        for (int i = 0; i < size; i++) {
            // 循环新建小圆点
            iv_point = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every dot but the first gets a 6dp left margin, so dots are spaced apart without a
            // gap before the first.
            if (i != 0) {
                lp.leftMargin = DensityUtil.dip2px(this, 6);
            }
            iv_point.setLayoutParams(lp);
            ivPointArray[i] = iv_point;
            // The pager starts on page 0, so only the first dot begins checked.
            if (i == 0) {
                // 给第一个小圆点设置为白色
                ivPointArray[i].setBackgroundResource(R.drawable.icon_guide_checked);
            } else {
                ivPointArray[i].setBackgroundResource(R.drawable.icon_guide_uncheck);
            }
            vg.addView(ivPointArray[i]);
        }
    }


    private void initViewPager() {
        vp = (ViewPager) findViewById(R.id.guide_vp);
        // Array order is page order, and its length fixes both the number of dots and which page
        // counts as last.
        imageIdArray = new int[]{R.drawable.icon_guide4, R.drawable.icon_guide5, R.drawable.icon_guide6, R.drawable.icon_guide7};
        viewList = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        int length = imageIdArray.length;
        for (int i = 0; i < length; i++) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(mParams);
            // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setImageDrawable(this.getResources().getDrawable(imageIdArray[i]));
            viewList.add(view);
        }
        vp.setAdapter(new GuidePageAdapter(viewList));
        // Registering this activity routes page changes to onPageSelected, which keeps the dots in
        // step.
        vp.setOnPageChangeListener(this);

    }


    @Override
    public void onPageScrollStateChanged(int number) {

    }

    @Override
    public void onPageScrolled(int number, float arg1, int arg2) {
    }


    @Override
    public void onPageSelected(int number) {
        int length = imageIdArray.length;
        for (int i = 0; i < length; i++) {
            // Marks the selected dot on every pass and unchecks the rest; for number 2, dots 0, 1
            // and 3 end unchecked and dot 2 checked.
            ivPointArray[number].setBackgroundResource(R.drawable.icon_guide_checked);
            if (number != i) {
                ivPointArray[i].setBackgroundResource(R.drawable.icon_guide_uncheck);
            }
        }
        // With four images the last index is 3; reaching it swaps the dots for the start button,
        // and any other page swaps them back.
        if (number == imageIdArray.length - 1) {
            ib_start.setVisibility(View.VISIBLE);
            vg.setVisibility(View.GONE);
        } else {
            ib_start.setVisibility(View.GONE);
            vg.setVisibility(View.VISIBLE);

        }
    }


}
