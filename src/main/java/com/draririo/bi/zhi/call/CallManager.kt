package com.draririo.bi.zhi.call

import android.app.Activity
import android.app.role.RoleManager
import android.content.Intent
import android.os.Build
import android.telecom.Call
import android.telecom.InCallService
import android.telecom.TelecomManager
import android.telecom.VideoProfile
import com.draririo.bi.zhi.App

/**
 * Keeps the calls that the app's InCallService is handed, each under an id of its own, and asks
 * Android to make the app the default dialer, without which no calls are handed to it.
 */
class CallManager private constructor() {
    /**
     * Keeps insertion order, so getSubCallId returns the earliest other call.
     */
    private val calls = LinkedHashMap<String, Call>()
    /**
     * Only grows, so ids start at "1" and are never reused, even after a call is removed.
     */
    private var nextId = 0
    var currentCallId: String? = null
    private var inCallService: InCallService? = null

    /** InCallService exists from Android 6.0 on. */
    fun isSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    fun isActive(): Boolean {
        val context = App.getContext()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the default dialer is a role; before that, it is the default dialer
            // package.
            return context.getSystemService(RoleManager::class.java)!!.isRoleHeld(RoleManager.ROLE_DIALER)
        }
        return context.packageName == context.getSystemService(TelecomManager::class.java)!!.defaultDialerPackage
    }

    fun requestActivation(activity: Activity) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            activity.getSystemService(RoleManager::class.java)!!.createRequestRoleIntent(RoleManager.ROLE_DIALER)
        } else {
            Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, activity.packageName)
        }
        // The outcome comes back to the activity's onActivityResult under request code 1.
        activity.startActivityForResult(intent, REQUEST_ACTIVATION)
    }

    /** Stores a call handed to the service and returns its new id. */
    fun addCall(service: InCallService, call: Call): String {
        // Kept for setMuted, which mutes through the service; the service that handed over the
        // latest call is the one used.
        inCallService = service
        val id = (++nextId).toString()
        calls[id] = call
        return id
    }

    fun removeCall(call: Call) {
        // Drops every entry holding this call; its id is not handed out again.
        calls.values.remove(call)
    }

    fun getCall(id: String): Call? = calls[id]

    /** The id of another call than this one, or null when there is none. */
    fun getSubCallId(id: String): String? = calls.keys.firstOrNull { it != id }

    /**
     * The number from the call's handle, e.g. tel:123 gives 123. Empty when the id is unknown or
     * the call has no handle.
     */
    fun getPhoneNumber(id: String): String = calls[id]?.details?.handle?.schemeSpecificPart ?: ""

    fun setMuted(id: String, muted: Boolean) {
        // Mutes through the service rather than one call; the id only checks that the call is
        // still known.
        if (calls.containsKey(id)) inCallService?.setMuted(muted)
    }

    fun registerListener(id: String, listener: CallStateListener) {
        // Does nothing for an unknown id.
        calls[id]?.registerCallback(object : Call.Callback() {
            override fun onStateChanged(call: Call, state: Int) {
                listener.onCallStateChanged(call, state)
            }
        })
    }

    fun answerCall(id: String) {
        calls[id]?.answer(VideoProfile.STATE_AUDIO_ONLY)
    }

    fun rejectCall(id: String) {
        // false: rejects without sending a text reply.
        calls[id]?.reject(false, null)
    }

    companion object {
        private const val REQUEST_ACTIVATION = 1
        val instance = CallManager()
    }
}
