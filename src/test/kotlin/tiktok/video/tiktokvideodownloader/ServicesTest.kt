/*
 * Checks the push-message service and one analytics event. deliver() creates the Firebase
 * messaging service under Robolectric and hands it a RemoteMessage directly. Posted notifications
 * and channels are read from the shadow NotificationManager. A message with a notification must
 * post on notification_channel with an intent that opens home. A message without one must post
 * nothing.
 */
package tiktok.video.tiktokvideodownloader

import android.app.Notification
import android.app.NotificationManager
import android.view.View
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import tiktok.video.downloadgani.R
import tiktok.video.tiktokvideodownloader.service.MyFirebaseMessagingService
import tiktok.video.tiktokvideodownloader.ui.home.HomeActivity

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow keeps every posted notification and every created channel for the assertions.
     */
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    private fun deliver(message: RemoteMessage) =
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(message)

    @Test
    fun pushWithANotificationPostsItAndOpensHome() {
        deliver(RemoteMessage(RemoteMessage.Notification("New feature", "Download sounds too")))
        val posted = notifications.allNotifications.single()
        // The notification must use notification_channel, and that channel must also be created.
        assertEquals("notification_channel", posted.channelId)
        assertTrue(notifications.notificationChannels.any { it.id == "notification_channel" })
        assertEquals("New feature", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Download sounds too", posted.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(HomeActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
        // A null title must still post. single() after this second delivery means the new
        // notification replaces the first instead of adding another.
        deliver(RemoteMessage(RemoteMessage.Notification(null, "No title")))
        assertEquals("No title", notifications.allNotifications.single().extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun pushWithoutANotificationPostsNothing() {
        deliver(RemoteMessage(null))
        assertEquals(0, notifications.size())
    }

    @Test
    fun aClickSendsItsAnalyticsEvent() {
        Robolectric.buildActivity(HomeActivity::class.java).setup().get().findViewById<View>(R.id.llItemPaste).performClick()
        // The event is read back from the FirebaseAnalytics log tag. The test expects it logged as
        // home_activity with paste_button=successful.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg == "home_activity paste_button=successful" })
    }
}
