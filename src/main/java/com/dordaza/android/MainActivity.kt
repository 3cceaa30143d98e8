package com.dordaza.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

/**
 * Shows the message of the notification that opened it, and of each newer one while on top.
 */
class MainActivity : Activity() {
    private lateinit var messageView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        messageView = TextView(this)
        setContentView(messageView)
        showMessage(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without setIntent, getIntent would keep returning the intent that first started this
        // activity rather than the newest notification.
        setIntent(intent)
        showMessage(intent)
    }

    private fun showMessage(intent: Intent) {
        // A push without the extra shows an empty text, not "null".
        messageView.text = intent.getStringExtra("notificationMessage") ?: ""
    }
}
