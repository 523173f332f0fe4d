/*
 * Covers both notification routes: the daily alarm receiver MyNotification and push messages
 * through MyFirebaseMessagingService. inForeground fakes this app's process importance in the
 * shadow ActivityManager, so the receiver sees the app as either foreground or cached. posted
 * reads every notification from the shadow NotificationManager. The daily notice must appear only
 * when data is saved, only in the background, and at most once a day. Push messages post with or
 * without a big picture.
 */
package com.sellelor.webviewapp.service

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import com.sellelor.webviewapp.TestSupport
import com.sellelor.webviewapp.app.ColorApp
import com.sellelor.webviewapp.ui.ColorBookActivity
import com.sellelor.webviewapp.ui.HomeIndexTest
import com.sellelor.webviewapp.utils.getTodayTimeStamp
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    /**
     * A getter, so each read fetches the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val posted get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Before
    fun start() = TestSupport.startServer()

    private fun inForeground(foreground: Boolean) {
        val process = RunningAppProcessInfo().apply {
            // IMPORTANCE_CACHED is used here as the background state.
            importance = if (foreground) RunningAppProcessInfo.IMPORTANCE_FOREGROUND else RunningAppProcessInfo.IMPORTANCE_CACHED
            // Lists the app's package so the faked process belongs to this app.
            pkgList = arrayOf(app.packageName)
        }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
    }

    /** What the daily alarm delivers, then time for the picture to load. */
    private fun daily(): Boolean {
        MyNotification().onReceive(app, Intent(app, MyNotification::class.java)
            .putExtra("titleExtra", "Colour time").putExtra("messageExtra", "A new picture"))
        // Returns false when nothing is posted within the settle bound, which is how the tests
        // assert that no notification appeared.
        return TestSupport.settle(5) { posted.isNotEmpty() }
    }

    @Test
    fun dailyNotificationOncePerDayInBackgroundWithSavedData() {
        inForeground(false)
        // The three calls test each condition in turn: background without saved data, saved data
        // in the foreground, and then background with saved data, which is the only one that
        // posts.
        assertFalse(daily()) // no saved data
        ColorApp.appPref.saveFullDataJson(HomeIndexTest.DATA)
        inForeground(true)
        assertFalse(daily())

        inForeground(false)
        assertTrue(daily())
        val n = posted.single()
        assertEquals("Coloring Book Main Channel", n.channelId)
        assertEquals("Colour time", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("A new picture", n.extras.getString(Notification.EXTRA_TEXT))
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE))
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals(ColorBookActivity::class.java.name, open.component!!.className)
        assertEquals("Christmas", open.getStringExtra("category")) // not premium: the first category
        assertTrue(open.getStringExtra("dataArguments")!!.contains("\"name\":\"santa\""))
        // Posting stores today's timestamp, which the next daily call is checked against.
        assertEquals(getTodayTimeStamp(), ColorApp.appPref.getLastDailyNotificationTime())

        // cancelAll empties the posted list, so a false result next can only come from the
        // once-a-day rule and not from the earlier notice.
        app.getSystemService(NotificationManager::class.java).cancelAll()
        assertFalse(daily())
    }

    @Test
    fun pushNotificationWithAndWithoutImage() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("to").addData("title", "Hello").addData("body", "New pages").build())
        val plain = posted.single()
        assertEquals("Coloring Book", plain.channelId)
        // The plain message must also have created its channel under the notification's channel
        // id.
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel(plain.channelId))
        assertEquals("Hello", plain.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("New pages", plain.extras.getString(Notification.EXTRA_TEXT))
        assertFalse(plain.extras.containsKey(Notification.EXTRA_PICTURE))

        TestSupport.settle(1) // clock moves on: the next id differs
        service.onMessageReceived(RemoteMessage.Builder("to").addData("title", "Look").addData("body", "Art")
            .addData("image", "https://colors.example/images/winter/star.png").build())
        // The image is fetched asynchronously, so the second notification is waited for.
        assertTrue(TestSupport.settle(5) { posted.size == 2 })
        // single with a predicate picks the "Look" notice out of the two and fails if there is not
        // exactly one.
        assertNotNull(posted.single { it.extras.getString(Notification.EXTRA_TITLE) == "Look" }.extras.get(Notification.EXTRA_PICTURE))
    }
}
