package com.dordaza.android

import android.app.NotificationManager
import android.content.Context
import android.view.ViewGroup
import android.widget.RemoteViews
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** The text that the view [id] shows when [views] are laid out. */
internal fun shown(views: RemoteViews, id: Int) =
    views.apply(RuntimeEnvironment.getApplication(), null).findViewById<TextView>(id)!!.text.toString()

/** The message that [activity] shows. */
internal fun shown(activity: MainActivity) =
    (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as TextView).text.toString()

/**
 * The host's part of the start: hands the app's service a token and one push built from
 * -Dpush.title/.body/.badge/.sound/.command and -Dnotification.title/.body, prints each posted
 * notification, taps it, and prints what MainActivity shows. Run it with -Dtest=PushRunner.
 */
@RunWith(RobolectricTestRunner::class)
class PushRunner {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.setupService(MyFirebaseMessagingService::class.java)
        // A fresh random token is used on each run.
        service.onNewToken(UUID.randomUUID().toString())
        val data = listOf("title", "body", "badge", "sound", "command")
            .mapNotNull { key -> System.getProperty("push.$key")?.let { key to it } }.toMap()
        val title = System.getProperty("notification.title")
        val body = System.getProperty("notification.body")
        // The notification payload is sent only when at least one of its two properties is set.
        val notification = if (title != null || body != null) RemoteMessage.Notification(title, body) else null
        service.onMessageReceived(RemoteMessage(data, notification))

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Nothing is printed when the service posts no notification.
        for (posted in shadowOf(manager).allNotifications) {
            println("Notification title: " + shown(posted.contentView, R.id.title))
            println("Notification text: " + shown(posted.contentView, R.id.text))
            println("Notification number: " + posted.number)
            // Sending the content intent starts the activity the way a tap would.
            posted.contentIntent.send()
            // nextStartedActivity consumes the started intent, so each notification gets its own.
            val opened = shadowOf(app).nextStartedActivity
            val activity = Robolectric.buildActivity(MainActivity::class.java, opened).setup().get()
            println("MainActivity shows: " + shown(activity))
        }
    }
}
