/*
 * A dialog in the Grab_dialog style that wires only the add-card button, which opens
 * AddBankCardActivity and closes the dialog. Everything else in the layout is left to the caller.
 */
package com.torralia.siji.View;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torralia.siji.R;
import com.torralia.siji.Ui.AddBankCardActivity;

/**
 * 选择银行卡的对话框。内容在 onCreate 里设置，调用方先 show() 再 findViewById 取
 * lv_bankcard、tv_bankcard_title、tv_bankcard_add、llayout_bankcard_money。
 */
public class BankCardDialog extends Dialog {

    public BankCardDialog(Context context) {
        super(context, R.style.Grab_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after this runs, so findViewById on the dialog returns null before
        // show() triggers onCreate.
        setContentView(R.layout.dialog_bankcard);

        TextView tvAdd = (TextView) findViewById(R.id.tv_bankcard_add);
        // 添加银行卡
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddBankCardActivity.class);
                getContext().startActivity(intent);
                // Dismissing after the activity starts means the dialog is no longer showing when
                // the user comes back.
                dismiss();
            }
        });
    }
}
