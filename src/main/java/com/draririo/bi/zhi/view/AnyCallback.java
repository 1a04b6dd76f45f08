package com.draririo.bi.zhi.view;

/**
 * A callback without arguments, run when an operation is done.
 */
public interface AnyCallback {
    void onBack();
}
