// Stand-in for the Firebase Cloud Messaging client's push message, which no registry here serves:
// the data payload and the optional notification payload.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>, val notification: Notification? = null) {
    class Notification(val title: String?, val body: String?)
}
