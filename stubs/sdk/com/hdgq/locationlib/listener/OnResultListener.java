// Stand-in for the freight-platform location SDK: the result listener, usable raw or as OnResultListener<List<ShippingNoteInfo>>.
package com.hdgq.locationlib.listener;

public interface OnResultListener<T> extends ShippingNoteResultCallback {
}
