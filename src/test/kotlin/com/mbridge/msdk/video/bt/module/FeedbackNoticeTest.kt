/*
 * Checks under Robolectric that an MBTempContainer's feedback callback pauses the container's web
 * view when a notice opens and resumes it when the notice closes. Each step must also load a
 * WindVane fireEvent script, and that script's argument is the Base64 of a JSON status. The loop
 * runs once with a context handed to Controller.e().a and once with null. With null, both the open
 * and the close status are expected to be an empty object.
 */
package com.mbridge.msdk.video.bt.module

import android.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.mbridge.msdk.foundation.controller.a as Controller

@RunWith(RobolectricTestRunner::class)
class FeedbackNoticeTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds the exact javascript: URL that is expected. NO_WRAP keeps the Base64 on one line, so
     * {"status":1} encodes with no trailing newline that would break the string comparison.
     */
    private fun notice(body: String) = "javascript:window.WindVane.fireEvent('onFeedbackAlertStatusNotify','" +
        Base64.encodeToString(body.toByteArray(), Base64.NO_WRAP) + "');"

    @Test
    fun openPausesAndCloseResumesTheContainerAndEachSendsItsStatus() {
        for ((context, opened, closed) in listOf(Triple(app, "{\"status\":1}", "{\"status\":2}"), Triple(null, "{}", "{}"))) {
            Controller.e().a(context)
            val container = MBTempContainer(app)
            val webView = shadowOf(container.d_3)
            val callback = `MBTempContainer$5`(container)
            callback.a()
            assertTrue(webView.wasOnPauseCalled())
            assertEquals(notice(opened), webView.lastLoadedUrl)
            callback.b()
            assertTrue(webView.wasOnResumeCalled())
            assertEquals(notice(closed), webView.lastLoadedUrl)
            // An untouched second container is used, so its resume flag and last loaded URL can
            // only come from the one-argument call below.
            val other = MBTempContainer(app)
            `MBTempContainer$5`(other).a("closed")
            assertTrue(shadowOf(other.d_3).wasOnResumeCalled())
            assertEquals(notice(closed), shadowOf(other.d_3).lastLoadedUrl)
        }
    }
}
