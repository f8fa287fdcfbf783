// Stand-in for the yoojia plate-keyboard library: a small working plate keyboard shown as a bottom dialog.
package com.github.yoojia.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class VehiclePlateKeyboard {
    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private static final String CHARS = "1234567890QWERTYUPASDFGHJKLZXCVBNM"; // 车牌不用 I、O
    private static final int MAX = 8; // 新能源车牌 8 位

    private final Context context;
    private final OnKeyActionListener listener;
    private String plate = "";
    private Dialog dialog;
    private TextView tvPlate;
    private LinearLayout keys;

    public VehiclePlateKeyboard(Context context, OnKeyActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setDefaultPlateNumber(String plateNumber) {
        plate = plateNumber == null ? "" : plateNumber;
    }

    /** anchor 只用于取窗口，键盘贴在屏幕底部 */
    public void show(View anchor) {
        // This stub never reads anchor and shows its keys in a plain Dialog of its own, whereas
        // the library's keyboard uses the anchor's window to show itself.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        tvPlate = new TextView(context);
        tvPlate.setGravity(Gravity.CENTER);
        tvPlate.setTextSize(20);
        root.addView(tvPlate);
        keys = new LinearLayout(context);
        keys.setOrientation(LinearLayout.VERTICAL);
        root.addView(keys);
        dialog = new Dialog(context);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refresh();
        dialog.show();
    }

    // 第一位是省份简称，之后是字母和数字
    private void refresh() {
        tvPlate.setText(plate);
        keys.removeAllViews();
        String set = plate.length() == 0 ? PROVINCES : CHARS;
        LinearLayout row = null;
        for (int i = 0; i < set.length() + 2; i++) {
            if (i % 10 == 0) {
                row = new LinearLayout(context);
                keys.addView(row);
            }
            String key = i < set.length() ? String.valueOf(set.charAt(i)) : (i == set.length() ? "删除" : "完成");
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    press(((Button) v).getText().toString());
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void press(String key) {
        if ("完成".equals(key)) {
            finish();
            return;
        }
        if ("删除".equals(key)) {
            if (plate.length() > 0) plate = plate.substring(0, plate.length() - 1);
        } else if (plate.length() < MAX) {
            plate = plate + key;
        }
        refresh();
        listener.onProcess(plate);
        if (plate.length() == MAX) finish();
    }

    private void finish() {
        dialog.dismiss();
        listener.onFinish(plate);
    }
}
