/*
 * Turns incoming push messages into notifications on the device. onMessageReceived copies known
 * data-payload keys into a MessageDetail and falls back to the notification payload when no body
 * arrived. It then always hands the result to sendNotification. That method posts a notification
 * with custom small and expanded layouts, and tapping it opens MainActivity with the message body
 * as an extra.
 */
package com.dordaza.android

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log
import android.widget.RemoteViews

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.dordaza.android.objects.MessageDetail
import com.dordaza.android.utils.ForegroundCheckTask

import java.util.Random

class MyFirebaseMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        println("on New Token: $token")
        super.onNewToken(token)
    }

    /**
     * Keys missing from the data map keep the MessageDetail defaults, so an absent badge stays "0"
     * and an absent title stays empty.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d("FireBase", "Message data payload: " + remoteMessage.data)
        }
        val message = MessageDetail()
        try{
            if(remoteMessage.data.containsKey("body")){
                message.body = remoteMessage.data["body"].toString()
            }
            if(remoteMessage.data.containsKey("title")){
                message.title = remoteMessage.data["title"].toString()
            }
            if(remoteMessage.data.containsKey("sound")){
                message.sound = remoteMessage.data["sound"].toString()
            }
            if(remoteMessage.data.containsKey("command")){
                message.command = remoteMessage.data["command"].toString()
            }
            if(remoteMessage.data.containsKey("badge")){
                message.badge = remoteMessage.data["badge"].toString()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        var parseOK = false
        try{
            // parseOK becomes true only when the data payload supplied a non-empty body.
            parseOK = message.body.isNotEmpty()
        }catch (e: Exception){}

        // Fall back to the notification payload when the data payload has no body
        if(!parseOK){
            // The fallback also replaces any title from the data payload, using the notification
            // title or "" when it has none.
            val body = remoteMessage.notification?.body
            if(!body.isNullOrEmpty()){
                parseOK = true
                message.body = body
                message.title = remoteMessage.notification?.title ?: ""
            }
        }

        // A message with no body in either payload still posts a notification, showing "Parse
        // Error" as its text.
        if(!parseOK){
            message.body = "Parse Error"
        }
        sendNotification(message)
    }

    private fun sendNotification(message: MessageDetail) {
        var foregroundCheckTask = ForegroundCheckTask()
        var isForground = false
        try {
            // The result of the task is awaited here. If the task throws, isForground stays false,
            // and the value is only printed.
            isForground = foregroundCheckTask.execute(this).get()
            println("Is app on: ${isForground}")
        }catch (e: Exception){
            println("Is app on: ${isForground}")
            println("Check Foreground Error ${e.message}")
        }
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel ID is fixed, so on Android O and later the channel is created again for each
        // message. Re-creating an existing channel does not change its importance, lights or
        // vibration.
        val CHANNEL_ID = "com.cellflare.pushnotification"
        var appName = getString(R.string.app_name)
        // A non-empty message title replaces the app name in both layouts.
        if(message.title.isNotEmpty()) appName = message.title
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("notificationMessage", message.body)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Request code 0 and FLAG_UPDATE_CURRENT make every notification share one PendingIntent.
        // Its extra is updated to the latest body each time.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, "ANDROID CHANNEL", NotificationManager.IMPORTANCE_DEFAULT)
            channel.setLightColor(Color.GREEN)
            channel.enableLights(true)
            channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            channel.setShowBadge(true)
            channel.enableVibration(true)
            manager.createNotificationChannel(channel)
        }
        // The collapsed and expanded layouts show the same title and body. Only their layout
        // resources differ.
        val small = RemoteViews(packageName, R.layout.custom_push)
        small.setTextViewText(R.id.title, appName)
        small.setTextViewText(R.id.text, message.body)

        val large = RemoteViews(packageName, R.layout.custom_push_expanded)
        large.setTextViewText(R.id.title, appName)
        large.setTextViewText(R.id.text, message.body)
        // The badge string sets the count: "5" gives 5, while "abc" or "" gives 0.
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.push_icon)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setCustomContentView(small)
            .setCustomBigContentView(large)
            .setNumber(message.badge.toIntOrNull() ?: 0)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
        val notification = builder.build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        // A random ID makes each message post a new notification rather than replace the previous
        // one.
        manager.notify(Random().nextInt(), notification)
    }
}
