/*
 * Feedback form. A counter shows the text length and the text is trimmed once it passes 200
 * characters; submitting needs at least 6 characters and posts the text with the stored userID. A
 * reply containing "200" shows a toast and finishes the screen, and a network error shows a
 * failure toast.
 */
package com.torralia.siji.Ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;

import java.util.HashMap;
import java.util.Map;

public class YijianActivity extends BaseActivity {
    private EditText mContent;
    private TextView tvNum, tvTotle;
    private Button btnSubmit;

    SharedPreferences mySharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijian);
        findView();
        setListener();
    }

    private void findView() {
        mySharedPreferences = getSharedPreferences("zysj.login",
                Context.MODE_PRIVATE);
        tvNum = (TextView) findViewById(R.id.tv_yijian_num);
        tvTotle = (TextView) findViewById(R.id.textView);
        mContent = (EditText) findViewById(R.id.et_yijian_opinion);
        btnSubmit = (Button) findViewById(R.id.btn_yijian_submit);
        TitleUtil titleUtil = new TitleUtil();
        titleUtil.changeTitle(findViewById(R.id.include_yijian), this, "意见反馈", null, 2, 3, 0);
    }

    private void setListener() {
        //访问接口
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // length() counts characters. For example, "hello" (5) shows the minimum-length
                // toast, and 6 characters pass on to getFeedback.
                if (mContent.length() < 6) {
                    Toast.makeText(YijianActivity.this, "请输入6个字以上！", Toast.LENGTH_SHORT).show();
                } else {
                    getFeedback();
                }
            }
        });

        mContent.addTextChangedListener(new TextWatcher() {
            // onTextChanged stores the latest text here so that afterTextChanged can compare its
            // length against 200.
            private CharSequence mTemp;
            private int mSelectionStart, mSelectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTemp = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = s.length();
                tvNum.setText(String.valueOf(number));
                // The selection is read before any deletion so the cut happens at the cursor.
                mSelectionStart = mContent.getSelectionStart();
                mSelectionEnd = mContent.getSelectionEnd();
                if (mTemp.length() > 200) {
                    // Over the limit, the character before the cursor is removed. For example,
                    // typing a 201st character with the cursor at 201 deletes the range 200 to
                    // 201, leaving 200 characters.
                    s.delete(mSelectionStart - 1, mSelectionEnd);
                    int tempSelection = mSelectionEnd;
                    // setText re-enters this watcher with the trimmed text before the lines below
                    // run, so the over-limit color set next is the one that remains.
                    mContent.setText(s);
                    mContent.setSelection(tempSelection);
                    tvTotle.setTextColor(Color.parseColor("#299ee3"));
                    tvNum.setTextColor(Color.parseColor("#299ee3"));
                } else {
                    tvTotle.setTextColor(Color.parseColor("#999999"));
                    tvNum.setTextColor(Color.parseColor("#999999"));
                }
            }
        });
    }

    //意见反馈
    private void getFeedback() {
        Map<String, String> stringMap = new HashMap<>();
        // Any other reply that lacks "200" leaves the form open without a message.
        stringMap.put("userLoginId", mySharedPreferences.getString("userID", null));
        stringMap.put("text", mContent.getText().toString());
        VolleyRequestUtil.RequestPost(YijianActivity.this, Constants.Urlfeedback, "getFeedback", stringMap, new VolleyListenerInterface(YijianActivity.this, VolleyListenerInterface.mListener,
                VolleyListenerInterface.mErrorListener) {

            @Override
            public void onMySuccess(String result) {
                System.out.println("getFeedback = " + result);
                if (result.contains("200")) {
                    Toast.makeText(YijianActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                System.out.println("结果" + error.toString());
                Toast.makeText(YijianActivity.this, "提交失败，请检查网络！", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
