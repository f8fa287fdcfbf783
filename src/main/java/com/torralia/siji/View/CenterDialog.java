/*
 * A one-button dialog: onCreate binds the content text and the button, and a tap either runs the
 * caller's callback or, if none is set, dismisses the dialog.
 */
package com.torralia.siji.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torralia.siji.R;

/**
 * 只有一个按钮的提示对话框。视图在 onCreate 里绑定，setTipInfo 要在 show() 之后调用。
 */
public class CenterDialog extends Dialog {
    private TextView tvContent;
    private TextView btnRight;

    public CenterDialog(Context context) {
        super(context, R.style.Grab_dialog);
    }

    // 设置提示内容、内容对齐方式（Gravity）和按钮文字
    public void setTipInfo(String info, int gravity, String right) {
        tvContent.setText(info);
        // gravity takes android.view.Gravity constants, for example Gravity.CENTER or
        // Gravity.LEFT.
        tvContent.setGravity(gravity);
        btnRight.setText(right);
    }

    private OnDialogClickRight onDialogClickRight;

    public interface OnDialogClickRight {
        void onClick(View v);
    }

    public void setOnDialogClickRight(OnDialogClickRight onDialogClickRight) {
        this.onDialogClickRight = onDialogClickRight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_center);

        tvContent = (TextView) findViewById(R.id.tv_dialogcenter_content);
        btnRight = (TextView) findViewById(R.id.btn_dialogcenter_right);

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickRight != null) {
                    // A set callback replaces the default dismiss, so it has to close the dialog
                    // itself when that is wanted.
                    onDialogClickRight.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }
}
