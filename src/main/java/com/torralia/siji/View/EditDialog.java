/*
 * Shows a styled dialog with a message and up to two text buttons, each wired to an optional click
 * callback. The views are looked up in onCreate, and Dialog runs onCreate on the first show. Until
 * then the three view fields are null, so setTipInfo has to wait for show(). The callbacks can be
 * set before or after showing, because the click handlers read them only when a button is tapped.
 */
package com.torralia.siji.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torralia.siji.R;

/**
 * 带输入框（Utils.MyEditText，et_dialogedit_edit）的对话框，用于输入金额。
 * 视图在 onCreate 里绑定，setTipInfo 要在 show() 之后调用。
 */
public class EditDialog extends Dialog {
    /**
     * Bound in onCreate from the dialog_edit layout and null before then.
     */
    private TextView tvContent;
    private TextView btnLeft;
    private TextView btnRight;

    public EditDialog(Context context) {
        super(context, R.style.Grab_dialog);
    }

    // 设置自定义样式窗口内容，按钮文字为空时隐藏该按钮
    public void setTipInfo(String info, int textSize, String left, String right) {
        tvContent.setText(info);
        // The single-argument setTextSize treats the value as sp.
        tvContent.setTextSize(textSize);
        // left and right must not be null, because equals would throw; pass an empty string to
        // hide a button.
        if (left.equals("")) {
            btnLeft.setVisibility(View.GONE);
        } else {
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setText(left);
        }

        if (right.equals("")) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText(right);
        }
    }

    // 下面是左右按钮的点击事件
    private OnDialogClickLeft onDialogClickLeft;
    /**
     * Both callbacks start null and are read only when a button is clicked.
     */
    private OnDialogClickRight onDialogClickRight;

    public interface OnDialogClickLeft {
        void onClick(View v);
    }

    public interface OnDialogClickRight {
        void onClick(View v);
    }

    public void setOnDialogClickLeft(OnDialogClickLeft onDialogClickLeft) {
        this.onDialogClickLeft = onDialogClickLeft;
    }

    public void setOnDialogClickRight(OnDialogClickRight onDialogClickRight) {
        this.onDialogClickRight = onDialogClickRight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit);

        tvContent = (TextView) findViewById(R.id.tv_dialogedit_content);
        btnLeft = (TextView) findViewById(R.id.btn_dialogedit_left);
        btnRight = (TextView) findViewById(R.id.btn_dialogedit_right);

        // With no callback the left button just closes the dialog; once a callback is set, closing
        // is up to that callback.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickLeft != null) {
                    onDialogClickLeft.onClick(v);
                } else {
                    dismiss();
                }
            }
        });

        // The right button never dismisses on its own; with no callback a tap does nothing.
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
