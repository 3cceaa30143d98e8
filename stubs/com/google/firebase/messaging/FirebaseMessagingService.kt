// Stand-in for the Firebase Cloud Messaging client's service, which no registry here serves.
// The host (Android with Firebase, here the tests and the start runner) hands it tokens and pushes.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
