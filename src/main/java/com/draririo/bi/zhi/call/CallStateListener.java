/*
 * Callback that receives a telecom Call together with an int state value.
 */
package com.draririo.bi.zhi.call;

import android.telecom.Call;

public interface CallStateListener {
    void onCallStateChanged(Call call, int state);
}
