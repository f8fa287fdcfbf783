/*
 * A two-option dialog that shows the dialog_mymessage layout. Its two text views act as buttons.
 * Each click goes to the matching listener if one was set; otherwise it closes the dialog.
 * Listeners should be set before the user can click, since they are read at click time.
 */
package com.torralia.siji.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torralia.siji.R;

public class MymessageDialog extends Dialog{
    private TextView btnLeft;
    private TextView btnRight;

    public MymessageDialog(Context context) {
        super(context, R.style.Grab_dialog);
    }

    // 下面是左右按钮的点击事件
    private OnDialogClickLeft onDialogClickLeft;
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
        setContentView(R.layout.dialog_mymessage);

        // The top and bottom text views of the layout serve as the left and right buttons.
        btnLeft = (TextView) findViewById(R.id.tv_dialog_message_top);
        btnRight = (TextView) findViewById(R.id.tv_dialog_message_bottom);

        // Once a left listener is set, the dialog no longer dismisses itself on this click; the
        // listener must call dismiss if it wants the dialog closed.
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

        // Same rule as the left button: a missing listener means the click just closes the dialog.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickRight != null) {
                    onDialogClickRight.onClick(v);
                }else {
                    dismiss();
                }
            }
        });
    }
}
