/*
 * Shows a centred consent dialog with three links, a checkbox and two buttons. Each link opens
 * AgreementActicvity. The checkbox state is tracked in checkStatus. The buttons forward clicks to
 * listeners the caller may set. Views are looked up and wired in onCreate, which Android runs when
 * the dialog is first shown. The click handlers read the listener fields only at click time, so a
 * listener set after show() still applies.
 */
package com.torralia.siji.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torralia.siji.R;
import com.torralia.siji.Ui.AgreementActicvity;

public class IntimateDialog extends Dialog {
    private Context context;
    private TextView btnLeft;
    private TextView tv_3, tv_4, tv_5;
    /**
     * Mirrors the checkbox. It starts false, is updated on each check change, and is handed to the
     * right-button listener; the view itself is not read again when the button is tapped.
     */
    private boolean checkStatus = false;
    private TextView btnRight;
    private AppCompatCheckBox checkBox;

    private OnDialogClickLeft onDialogClickLeft;
    private OnDialogClickRight onDialogClickRight;

    /**
     * Uses the Grab_dialog style. The stored context launches the agreement screens, so it must be
     * able to start activities.
     */
    public IntimateDialog(Context context) {
        super(context, R.style.Grab_dialog);
        this.context = context;
    }

    /**
     * 设置左边按钮的监听
     *
     * @param onDialogClickLeft
     */
    public void setOnDialogClickLeft(OnDialogClickLeft onDialogClickLeft) {
        this.onDialogClickLeft = onDialogClickLeft;
    }

    /**
     * 设置右边按钮的监听
     *
     * @param onDialogClickRight
     */
    public void setOnDialogClickRight(OnDialogClickRight onDialogClickRight) {
        this.onDialogClickRight = onDialogClickRight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_intimate);
        this.getWindow().setGravity(Gravity.CENTER); //可设置dialog的位置
        // This only stops outside taps from closing the dialog; the cancelable flag is left as is,
        // so the back key can still cancel it.
        setCanceledOnTouchOutside(false);
        btnLeft = (TextView) findViewById(R.id.tv_cancel);
        btnRight = (TextView) findViewById(R.id.tv_ok);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        checkBox = findViewById(R.id.checkFlag);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                checkStatus = b;
            }
        });
        tv_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each link sends the same screen a title extra and a url extra; only the values
                // differ between tv_3, tv_4 and tv_5.
                Intent intent = new Intent(context, AgreementActicvity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", Constants.UserAgreement);
                context.startActivity(intent);
            }
        });
        tv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AgreementActicvity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", Constants.PrivacyClause);
                context.startActivity(intent);
            }
        });
        tv_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AgreementActicvity.class);
                intent.putExtra("title", "平台交易规则");
                intent.putExtra("url", Constants.ptjygz);
                context.startActivity(intent);
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog stays open and the listener decides whether to
                // dismiss it; without one, the tap simply closes the dialog.
                if (onDialogClickLeft != null) {
                    onDialogClickLeft.onClick(v);
                } else {
                    IntimateDialog.this.dismiss();
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (onDialogClickRight != null) {
                    // Passes the tracked checkbox state along. As with the left button, the dialog
                    // dismisses itself only when no listener is set.
                    onDialogClickRight.onClick(v, checkStatus);
                } else {
                    IntimateDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * 点击 取消按钮
     */
    public interface OnDialogClickLeft {
        public void onClick(View v);
    }

    /**
     * 点击 确定按钮
     */
    public interface OnDialogClickRight {
        public void onClick(View v, boolean checkStatus);
    }
}
