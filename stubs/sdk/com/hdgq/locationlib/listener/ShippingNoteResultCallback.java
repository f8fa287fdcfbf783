// Stand-in for the freight-platform location SDK: the callbacks, in a non-generic super-interface so raw OnResultListener uses keep these signatures.
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface ShippingNoteResultCallback {
    void onSuccess(List<ShippingNoteInfo> list);

    void onFailure(String errorCode, String errorMsg);
}
