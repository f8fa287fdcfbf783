// Stand-in for the yoojia plate-keyboard library: the listener the keyboard reports typed plates to.
package com.github.yoojia.keyboard;

public interface OnKeyActionListener {
    /** 每按一键（含删除）后的当前车牌 */
    void onProcess(String plateNumber);

    /** 车牌输入完成 */
    void onFinish(String plateNumber);
}
