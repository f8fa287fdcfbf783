/*
 * A dialog that uses the same Grab_dialog style and shows the dialog_location layout when it is
 * created. Callers can register left and right click handlers through the two setters. These only
 * store the handler in a field.
 */
package com.torralia.siji.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torralia.siji.R;

//定位筛选
public class LocationDialog extends Dialog{
    private ListView lvLeft,lvCenter,lvRight;

    public LocationDialog(Context context) {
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
        // The layout is set here rather than in the constructor, so its views exist only once the
        // dialog has been created.
        setContentView(R.layout.dialog_location);
    }
}
