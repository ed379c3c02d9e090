/*
 * Turns the system close-dialogs broadcast into a home-button callback. A caller must set a
 * listener first, because that is what creates the receiver. After that, startWatch registers the
 * receiver with the context and stopWatch unregisters it; until a listener is set, both calls do
 * nothing. When a broadcast arrives whose reason extra is homekey, the receiver calls the
 * listener, and every other broadcast is ignored.
 */
package com.rendavex.simplelauncher.listener

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class HomeWatcher(private val context: Context) {

    private val filter: IntentFilter

    private var listener: OnHomePressedListener? = null
    private var receiver: InnerReceiver? = null

    init {
        filter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
    }

    fun setOnHomePressedListener(listener: OnHomePressedListener) {
        this.listener = listener
        // The receiver is created here rather than in init, which is why startWatch and stopWatch
        // do nothing until a listener has been set.
        receiver = InnerReceiver()
    }

    fun startWatch() {
        if (receiver != null) {
            context.registerReceiver(receiver, filter)
        }
    }

    fun stopWatch() {
        if (receiver != null) {
            context.unregisterReceiver(receiver)
        }
    }

    inner class InnerReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return // Check if the intent is null

            when (intent.action) {
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS -> {
                    // The close-dialogs broadcast carries a reason extra, and only the value
                    // homekey triggers the callback; any other reason, or a missing extra, falls
                    // through the when and nothing happens.
                    val reason = intent.getStringExtra("reason")
                    when (reason) {
                        "homekey" -> {
                            listener?.onHomePressed()
                        }
                    }
                }
            }

        }

    }

    interface OnHomePressedListener {
        fun onHomePressed()
    }
}
