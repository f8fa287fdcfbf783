/*
 * Rewrites the field's text after every edit into groups of four separated by single spaces. It
 * then restores the cursor by counting the non-space characters that came before it.
 */
package com.torralia.siji.Utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 银行卡号输入：每 4 位数字之间插入一个空格，光标保持在原来的数字之后。
 */
public class NumSpaceTextWatcher implements TextWatcher {
    private EditText editText;
    private boolean isChanging = false;

    public NumSpaceTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // s.replace below fires afterTextChanged again; this flag makes that nested call return at
        // once.
        if (isChanging) {
            return;
        }
        String text = s.toString();
        String digits = text.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        String formatted = sb.toString();
        // Returning when the text is already formatted also skips edits that leave the grouping
        // unchanged.
        if (formatted.equals(text)) {
            return;
        }
        // 光标前的数字个数
        int selection = editText.getSelectionEnd();
        int count = 0;
        for (int i = 0; i < selection && i < text.length(); i++) {
            if (text.charAt(i) != ' ') {
                count++;
            }
        }
        isChanging = true;
        s.replace(0, s.length(), formatted);
        isChanging = false;
        // Adds one space for each full group before the cursor: with 9 characters before it, (9 -
        // 1) / 4 = 2 spaces give position 11 in "1234 5678 9". Deleting the space in "1234 5678"
        // leaves 4 characters before the cursor, so it lands at 4, just before the restored space.
        int position = count + (count > 0 ? (count - 1) / 4 : 0);
        editText.setSelection(Math.min(position, formatted.length()));
    }
}
