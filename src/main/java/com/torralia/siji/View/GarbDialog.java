/*
 * Shows a styled prompt dialog with a message, up to two optional buttons and a hidden extra
 * section that can be revealed. onCreate inflates dialog_grab and looks up every view, so
 * setTipInfo, setRed and setshow work only after the dialog has been created (for example after
 * show()); before that the view fields are still null. Clicks on the left, right and "now" views
 * go to listeners the caller sets; only the left one falls back to dismissing the dialog.
 */
package com.torralia.siji.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torralia.siji.R;

public class GarbDialog extends Dialog{
    private TextView tvContent;
    private TextView btnLeft;
    private TextView btnRight;
    private TextView tv_red;
    private TextView tv_last;
    private TextView  tv_car;
    private TextView tv_now;
    private LinearLayout ll_car;

    public GarbDialog(Context context) {
        super(context, R.style.Grab_dialog);
    }

    // 设置自定义样式窗口内容
    public void setTipInfo(String info, int textSize, String left, String right) {
        tvContent.setText(info);
        tvContent.setTextSize(textSize);
        // An empty label hides its button instead of showing a blank one; a null label throws,
        // because equals is called on it.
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
    /**
     * Sets only the text: tv_red takes the first argument and tv_car the second, and their
     * visibility is left alone until setshow is called.
     */
    public void setRed(String thread, String sec){
        tv_red.setText(thread);
        tv_car.setText(sec);
    }
    /**
     * Reveals the extra section (tv_red, tv_last and the ll_car row); nothing in this class hides
     * it again.
     */
    public void setshow(){
        tv_red.setVisibility(View.VISIBLE);
        tv_last.setVisibility(View.VISIBLE);
        ll_car.setVisibility(View.VISIBLE);
    }


    // 下面是按钮的点击事件
    private OnDialogClickLeft onDialogClickLeft;
    private OnDialogClickRight onDialogClickRight;
    private OnDialogClickNow onDialogClickNow;

    public interface OnDialogClickLeft {
        void onClick(View v);
    }

    public interface OnDialogClickRight {
        void onClick(View v);
    }

    public interface OnDialogClickNow {
        void onClick(View v);
    }

    public void setOnDialogClickLeft(OnDialogClickLeft onDialogClickLeft) {
        this.onDialogClickLeft = onDialogClickLeft;
    }

    public void setOnDialogClickRight(OnDialogClickRight onDialogClickRight) {
        this.onDialogClickRight = onDialogClickRight;
    }
    public void setOnDialogClickNow(OnDialogClickNow onDialogClickNow) {
        this.onDialogClickNow = onDialogClickNow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_grab);

        tvContent = (TextView) findViewById(R.id.tv_dialoggrab_content);
        btnLeft = (TextView) findViewById(R.id.btn_dialoggrab_left);
        btnRight = (TextView) findViewById(R.id.btn_dialoggrab_right);
        tv_red= (TextView) findViewById(R.id.tv_red);
        tv_last= (TextView) findViewById(R.id.tv_last);
        tv_car= (TextView) findViewById(R.id.tv_car);
        tv_now= (TextView) findViewById(R.id.tv_now);
        ll_car= (LinearLayout) findViewById(R.id.ll_car);

        // Without a left listener the left button just closes the dialog; with one, closing is up
        // to the listener.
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

        // Without a right listener a click on the right button does nothing and the dialog stays
        // open.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickRight != null) {
                    onDialogClickRight.onClick(v);
                }
            }
        });
        // tv_now works like the right button: it only forwards to its listener and never dismisses
        // on its own.
        tv_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickNow != null) {
                    onDialogClickNow.onClick(v);
                }
            }
        });
    }
}
