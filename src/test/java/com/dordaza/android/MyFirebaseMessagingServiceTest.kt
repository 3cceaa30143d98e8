/*
 * Drives the messaging service through Robolectric with hand-built RemoteMessage payloads, then
 * checks the notification it posts, the activity its tap opens, the token it prints and the
 * foreground check. Each test sets up a fresh service through push. The printed helper captures
 * System.out around a block and restores the console even if the block throws.
 */
package com.dordaza.android

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.dordaza.android.utils.ForegroundCheckTask
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * single() throws unless exactly one notification was posted, so posting none or several fails
     * the test.
     */
    private fun push(data: Map<String, String>, notification: RemoteMessage.Notification? = null): Notification {
        Robolectric.setupService(MyFirebaseMessagingService::class.java)
            .onMessageReceived(RemoteMessage(data, notification))
        return shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
    }

    private fun printed(block: () -> Unit): String {
        val out = ByteArrayOutputStream()
        val console = System.out
        // Autoflush makes every println land in the buffer before it is read; the finally step
        // keeps later tests printing to the real console.
        System.setOut(PrintStream(out, true))
        try { block() } finally { System.setOut(console) }
        return out.toString()
    }

    @Test
    fun dataPayloadFillsBothLayoutsAndTheNumber() {
        // The badge string is expected to become the notification number, and title and body must
        // appear in both the collapsed and expanded layouts.
        val posted = push(mapOf("title" to "Case 7", "body" to "New lead", "badge" to "4"))
        assertEquals("com.cellflare.pushnotification", posted.channelId)
        assertEquals(4, posted.number)
        for (views in listOf(posted.contentView, posted.bigContentView)) {
            assertEquals("Case 7", shown(views, R.id.title))
            assertEquals("New lead", shown(views, R.id.text))
        }
    }

    @Test
    fun badgeThatIsNotANumberStillShowsThePush() {
        val posted = push(mapOf("body" to "New lead", "badge" to "abc"))
        // A badge that does not parse should fall back to number 0 without dropping the push.
        assertEquals(0, posted.number)
        assertEquals("New lead", shown(posted.contentView, R.id.text))
    }

    @Test
    fun notificationPayloadStandsInForAMissingDataBody() {
        // When a notification payload is present, its title wins over the data title.
        val posted = push(mapOf("title" to "Data title"), RemoteMessage.Notification("Console title", "Hello"))
        assertEquals("Console title", shown(posted.contentView, R.id.title))
        assertEquals("Hello", shown(posted.contentView, R.id.text))
    }

    @Test
    fun noBodyAnywhereReadsParseErrorUnderTheAppName() {
        // An empty data map and a null payload body should give the app-name title and a fixed
        // error text, ignoring the payload title.
        val posted = push(emptyMap(), RemoteMessage.Notification("Unused", null))
        assertEquals("UnsolvedMysteries", shown(posted.contentView, R.id.title))
        assertEquals("Parse Error", shown(posted.contentView, R.id.text))
    }

    @Test
    fun tapOpensMainActivityWithTheBodyAndANewerBodyReplacesIt() {
        // Sending the tap's PendingIntent lets Robolectric record the started intent, which is
        // replayed into a real MainActivity; a later intent through onNewIntent must replace the
        // text.
        push(mapOf("body" to "First")).contentIntent.send()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        val activity = Robolectric.buildActivity(MainActivity::class.java, opened).setup()
        assertEquals("First", shown(activity.get()))
        activity.newIntent(Intent(opened).putExtra("notificationMessage", "Second"))
        assertEquals("Second", shown(activity.get()))
    }

    @Test
    fun newTokenIsPrinted() {
        val out = printed { Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("token-1") }
        assertTrue(out.contains("on New Token: token-1"))
    }

    @Test
    fun foregroundCheckNeedsThisAppsProcessInTheForeground() {
        // Robolectric's default process list is expected to show this app in the foreground; then
        // only a foreign process and a cached own process remain, so the check must answer false.
        assertTrue(printed { push(mapOf("body" to "x")) }.contains("Is app on: true"))
        val other = RunningAppProcessInfo().apply { processName = "other.app" }
        val own = RunningAppProcessInfo().apply {
            processName = app.packageName
            importance = RunningAppProcessInfo.IMPORTANCE_CACHED
        }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(other, own))
        assertFalse(ForegroundCheckTask().execute(app).get())
    }
}
