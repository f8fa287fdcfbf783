/*
 * Sets up the shared title bar inside a given layout and refreshes its unread-message label from
 * the server. changeTitle sets the title, the back button and the right-hand text view. findCount
 * later writes the unread count into that same right-hand view. The optional MessageListener is
 * stored on the instance and read only when the right-hand text is tapped, so it can be set before
 * or after changeTitle.
 */
package com.torralia.siji.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torralia.siji.R;
import com.torralia.siji.Ui.PushActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 公共标题栏（include 的 title_common）。
 * leftType：2 返回并关闭当前页面，3 不显示返回。
 * rightType：0 消息入口（未读数来自 findCount，点击进入消息页面）；1 文字按钮；
 * 其余（2、3）右侧只在 rightText 不为空时显示文字。
 * rightText 不为空时总是显示，点击回调 MessageListener；rightTextSize > 0 时按 sp 设置字号。
 */
public class TitleUtil {
    private MessageListener messageListener;

    public interface MessageListener {
        void onMessage();
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void changeTitle(View titleLayout, final Activity activity, String title, String rightText,
                            int leftType, int rightType, int rightTextSize) {
        TextView tvBack = (TextView) titleLayout.findViewById(R.id.tv_titlecommon_back);
        TextView tvTitle = (TextView) titleLayout.findViewById(R.id.tv_titlecommon_title);
        TextView tvMessage = (TextView) titleLayout.findViewById(R.id.tv_titlecommon_message);
        tvTitle.setText(title);

        // Only leftType 2 shows the back button; every other value hides it.
        if (leftType == 2) {
            tvBack.setVisibility(View.VISIBLE);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        } else {
            tvBack.setVisibility(View.GONE);
            // Each branch resets the click listener, so calling changeTitle again on the same
            // layout leaves no stale handler.
            tvBack.setOnClickListener(null);
        }

        // Non-empty rightText takes precedence over rightType; rightType matters only when the
        // text is null or empty.
        if (rightText != null && !rightText.equals("")) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(rightText);
            if (rightTextSize > 0) {
                tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, rightTextSize);
            }
            tvMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at click time, so a listener set after this call
                    // still receives the tap.
                    if (messageListener != null) {
                        messageListener.onMessage();
                    }
                }
            });
        } else if (rightType == 0) {
            // 消息入口，未读数由 findCount 刷新
            tvMessage.setVisibility(View.VISIBLE);
            // The label starts without a count, and findCount replaces it when a reply arrives.
            tvMessage.setText("消息");
            tvMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, PushActivity.class));
                }
            });
        } else {
            // With empty rightText, any rightType other than 0, including 1, hides the view.
            tvMessage.setVisibility(View.GONE);
            tvMessage.setOnClickListener(null);
        }
    }

    /**
     * 刷新标题栏的未读消息数（是否有消息通知）。回复 code 为 "200" 时 data 为未读条数。
     */
    public void findCount(Context context, View titleLayout) {
        final TextView tvMessage = (TextView) titleLayout.findViewById(R.id.tv_titlecommon_message);
        // The user ID comes from the login preferences. If none is stored, its null value is
        // dropped by the request layer and userID is not sent.
        SharedPreferences mySharedPreferences = context.getSharedPreferences("zysj.login", Context.MODE_PRIVATE);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userID", mySharedPreferences.getString("userID", null));
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        VolleyRequestUtil.RequestPost((Activity) context, Constants.UrlfindCount, "findCount", map,
                new VolleyListenerInterface(context, VolleyListenerInterface.mListener, VolleyListenerInterface.mErrorListener) {
                    @Override
                    public void onMySuccess(String result) {
                        System.out.println("findCount = " + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A reply without a code field throws JSONException, which is caught
                            // and leaves the label as it was.
                            if (jsonObject.getString("code").equals("200")) {
                                // optInt gives 0 when data is missing or not numeric, so the label
                                // reads 消息; a count of 3 gives 消息(3).
                                int count = jsonObject.optInt("data");
                                // This writes to the same view changeTitle uses for rightText, so
                                // a custom right-hand text is replaced whenever a 200 reply
                                // arrives.
                                tvMessage.setText(count > 0 ? "消息(" + count + ")" : "消息");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        System.out.println("结果" + error.toString());
                    }
                });
    }
}
