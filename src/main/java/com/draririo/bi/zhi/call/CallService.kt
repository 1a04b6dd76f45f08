package com.draririo.bi.zhi.call

import android.telecom.Call
import android.telecom.InCallService
import com.draririo.bi.zhi.activity.CallShowActivity

/**
 * The app's InCallService, bound by Android while the app is the default dialer: every call goes
 * to CallManager, and a ringing one opens the incoming call screen.
 */
class CallService : InCallService() {
    override fun onCallAdded(call: Call) {
        super.onCallAdded(call)
        // Every call is stored, not only ringing ones, so any call can be found by its id.
        val id = CallManager.instance.addCall(this, call)
        if (call.state == Call.STATE_RINGING) {
            // Only a ringing call opens the screen; whether the app is in the foreground is passed
            // on to it.
            CallShowActivity.Companion.start(this, id, ActivityTracker.Companion.isForeground())
        }
    }

    override fun onCallRemoved(call: Call) {
        super.onCallRemoved(call)
        // Drops the call, so getSubCallId no longer returns it.
        CallManager.instance.removeCall(call)
    }
}
