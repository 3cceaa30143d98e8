/*
 * Exercises Helper, CommonUtilities and FireBaseUtilities under Robolectric: keyed string stores,
 * alarm type, favorites and account persistence, direction and dial intents, connectivity, service
 * lookup, the pause-based refresh rule and device ids. Tests that touch static fields set them
 * first and read them back, rather than relying on values left by other tests.
 */
package com.dordaza.android.utils

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.dordaza.android.MainActivity
import com.dordaza.android.MyFirebaseMessagingService
import com.dordaza.android.objects.AccountObj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun mapStoreSetsGetsUpdatesAndDeletes() {
        // Two setData calls with equal values must return distinct ids, so ids are made per entry
        // and are not derived from the value.
        val first = Helper.setData(app, "Cases", "a")
        val second = Helper.setData(app, "Cases", "a")
        assertNotEquals(first, second)
        Helper.updateData(app, "Cases", first, "b")
        assertEquals("b", Helper.getData(app, "Cases", first))
        Helper.delData(app, "Cases", second)
        // A deleted key reads back as the text "null", not as a Kotlin null.
        assertEquals("null", Helper.getData(app, "Cases", second))
        assertEquals(mapOf(first to "b"), Helper.getDataMap(app, "Cases"))
        Helper.delDataMap(app, "Cases")
        assertTrue(Helper.getDataMap(app, "Cases").isEmpty())
    }

    @Test
    fun accountStoreKeepsOneEntryThatOnlySetDataCreates() {
        // In the MyAccount store, updateData on an empty store creates nothing, and a second
        // setData reuses the first id and overwrites its value.
        Helper.updateData(app, "MyAccount", "id", "x")
        assertTrue(Helper.getDataMap(app, "MyAccount").isEmpty())
        val id = Helper.setData(app, "MyAccount", "alice")
        assertEquals(id, Helper.setData(app, "MyAccount", "bob"))
        assertEquals(mapOf(id to "bob"), Helper.getDataMap(app, "MyAccount"))
    }

    @Test
    fun alarmTypeIsAlarm1UntilSet() {
        assertEquals("alarm1", Helper.getAlarmType(app))
        Helper.setAlarmType(app, "alarm3")
        assertEquals("alarm3", Helper.getAlarmType(app))
    }

    @Test
    fun favoritesAreSavedAndLoaded() {
        CommonUtilities.favoriteStr = "12,34"
        Helper.setFavorite(app)
        // Clearing the field before getFavorite shows that the value came back from storage.
        CommonUtilities.favoriteStr = ""
        Helper.getFavorite(app)
        assertEquals("12,34", CommonUtilities.favoriteStr)
    }

    @Test
    fun accountIsSavedAndLoadedAndNoSavedFileKeepsTheCurrentOne() {
        val current = AccountObj()
        CommonUtilities.accountObj = current
        // With no saved account, getAccount must keep the very same object, checked by identity.
        Helper.getAccount(app)
        assertSame(current, CommonUtilities.accountObj)
        CommonUtilities.accountObj = AccountObj().apply { Username = "alice"; ReceiveNotification = false }
        Helper.saveAccount(app)
        // Putting the old object back before loading shows that the name and the false flag were
        // read from what saveAccount wrote.
        CommonUtilities.accountObj = current
        Helper.getAccount(app)
        assertEquals("alice", CommonUtilities.accountObj.Username)
        assertFalse(CommonUtilities.accountObj.ReceiveNotification)
    }

    @Test
    fun directionsAndDiallingStartTheirIntents() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Helper.doDirection(activity, "A", "B")
        val maps = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, maps.action)
        assertEquals("com.google.android.apps.maps", maps.component!!.packageName)
        // Only the tail of the URI is checked: source and destination are sent as the saddr and
        // daddr parameters.
        assertTrue(maps.dataString!!.endsWith("saddr=A&daddr=B"))
        Helper.doCall(activity, "tel:5551234")
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:5551234", dial.dataString)
    }

    @Test
    fun connectionFollowsTheActiveNetwork() {
        // Robolectric starts with an active network; clearing it must make checkConnection return
        // false.
        assertTrue(Helper.checkConnection(app))
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertFalse(Helper.checkConnection(app))
    }

    @Test
    fun runningServiceIsMatchedByItsClassName() {
        val running = ActivityManager.RunningServiceInfo().apply {
            service = ComponentName(app, MyFirebaseMessagingService::class.java)
        }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(running))
        // Matching uses the service component's class name, so another class in the same app is
        // not found.
        assertTrue(Helper.isMyServiceRunning(app, MyFirebaseMessagingService::class.java.name))
        assertFalse(Helper.isMyServiceRunning(app, MainActivity::class.java.name))
    }

    @Test
    fun refreshIsNeededAfterThirtyMinutesPausedButNotForAnUnknownTime() {
        val prefs = app.getSharedPreferences("PauseTime", Context.MODE_PRIVATE)
        Helper.setPauseTime(app)
        assertFalse(Helper.needRefresh(app))
        // 31 minutes before now is past the 30-minute limit; a stored 0 counts as an unknown pause
        // time and never asks for a refresh.
        prefs.edit().putLong("PauseTime", System.currentTimeMillis() - 31 * 60_000).commit()
        assertTrue(Helper.needRefresh(app))
        prefs.edit().putLong("PauseTime", 0L).commit()
        assertFalse(Helper.needRefresh(app))
    }

    @Test
    fun deviceIdsArePrefixedOnlyOnceSet() {
        CommonUtilities.deviceid = null
        FireBaseUtilities.deviceid = ""
        // An unset id, whether null or empty, yields an empty string with no prefix; once the id
        // is set, each getter prepends its own fixed prefix.
        assertEquals("", CommonUtilities.deviceId)
        assertEquals("", FireBaseUtilities.getDeviceId)
        CommonUtilities.deviceid = "abc"
        FireBaseUtilities.deviceid = "abc"
        assertEquals("android-YOUR_APP_ID-abc", CommonUtilities.deviceId)
        assertEquals("android-UnsolvedMysteries-abc", FireBaseUtilities.getDeviceId)
    }
}
