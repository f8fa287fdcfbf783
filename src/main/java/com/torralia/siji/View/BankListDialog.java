/*
 * Stores the message text and three button callbacks in fields that can be set before or after
 * show(), and applies them once onCreate has built the views. setMessage saves the text and
 * displays it at once only if the checkbox already exists. onCreate calls showMessage to apply any
 * text saved earlier. The button listeners look up their callback at click time, so a later setter
 * still takes effect.
 */
package com.torralia.siji.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torralia.siji.R;

/**
 * 委托收款选择银行卡的对话框：卡列表 lv_banklist_list、无卡提示 tv_banklist_null、
 * 委托代收责任说明勾选框 ck_dialogbanklist，以及添加银行卡（中）、取消（左）、确定（右）按钮。
 */
public class BankListDialog extends Dialog {
    private CheckBox ckMessage;
    private TextView btnLeft;
    private TextView btnCenter;
    private TextView btnRight;
    /**
     * Starts empty, so the checkbox stays hidden unless setMessage supplies text.
     */
    private String message = "";

    public BankListDialog(Context context) {
        super(context, R.style.Grab_dialog);
    }

    /**
     * 设置委托代收责任说明。可能在 show() 之前或之后调用，所以先保存，视图存在时再显示；
     * 空字符串表示不需要说明，隐藏勾选框。
     */
    public void setMessage(String message) {
        this.message = message;
        // ckMessage is null until onCreate runs, so before show() the text is only stored.
        if (ckMessage != null) {
            showMessage();
        }
    }

    private void showMessage() {
        // Both null and the empty string hide the checkbox.
        if (message == null || message.equals("")) {
            ckMessage.setVisibility(View.GONE);
        } else {
            ckMessage.setVisibility(View.VISIBLE);
            ckMessage.setText(message);
        }
    }

    // 下面是按钮的点击事件
    private OnDialogClickLeft onDialogClickLeft;
    private OnDialogClickCenter onDialogClickCenter;
    private OnDialogClickRight onDialogClickRight;

    public interface OnDialogClickLeft {
        void onClick(View v);
    }

    public interface OnDialogClickCenter {
        void onClick(View v);
    }

    public interface OnDialogClickRight {
        void onClick(View v);
    }

    public void setOnDialogClickLeft(OnDialogClickLeft onDialogClickLeft) {
        this.onDialogClickLeft = onDialogClickLeft;
    }

    public void setOnDialogClickCenter(OnDialogClickCenter onDialogClickCenter) {
        this.onDialogClickCenter = onDialogClickCenter;
    }

    public void setOnDialogClickRight(OnDialogClickRight onDialogClickRight) {
        this.onDialogClickRight = onDialogClickRight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_banklist);

        ckMessage = (CheckBox) findViewById(R.id.ck_dialogbanklist);
        btnLeft = (TextView) findViewById(R.id.btn_dialogbanklist_left);
        btnCenter = (TextView) findViewById(R.id.btn_dialogbanklist_center);
        btnRight = (TextView) findViewById(R.id.btn_dialogbanklist_right);
        // Applies any message set before show().
        showMessage();

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a left callback the button closes the dialog; with one, closing is up to
                // the callback.
                if (onDialogClickLeft != null) {
                    onDialogClickLeft.onClick(v);
                } else {
                    dismiss();
                }
            }
        });

        btnCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The centre and right buttons do nothing without a callback, and they never
                // dismiss the dialog by themselves.
                if (onDialogClickCenter != null) {
                    onDialogClickCenter.onClick(v);
                }
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickRight != null) {
                    onDialogClickRight.onClick(v);
                }
            }
        });
    }
}
