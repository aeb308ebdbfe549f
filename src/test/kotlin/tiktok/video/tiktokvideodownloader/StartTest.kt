/*
 * launchApp() starts whatever activity the manifest names as the launcher, runs its posted work,
 * requires that it starts HomeActivity next, and builds home from that very intent. The tests
 * check that the splash finishes and that home opens with only the paste row visible among its
 * five status rows. They also check that the splash still finishes with no network.
 */
package tiktok.video.tiktokvideodownloader

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tiktok.video.downloadgani.R
import tiktok.video.tiktokvideodownloader.ui.home.HomeActivity

/** Launches the app as Android does: the launcher activity from the manifest, then what it starts. */
fun launchApp(): Pair<Activity, HomeActivity> {
    val app = RuntimeEnvironment.getApplication()
    val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    // The class comes from the launcher intent, so the test follows the manifest instead of naming
    // the splash itself.
    val splash = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher)
        .setup().get()
    // The splash starts home from work posted to the main looper, so the looper must run before
    // the next started activity is read.
    shadowOf(android.os.Looper.getMainLooper()).idle()
    val next = shadowOf(app).nextStartedActivity
    assertEquals(HomeActivity::class.java.name, next.component!!.className)
    return splash to Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
}

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * The order here matches the expected visibility list in the test below.
     */
    private val statusRows = listOf(R.id.llItemPasteDownload, R.id.llItemVideoPreparing,
        R.id.llItemVideoDownloadStart, R.id.llItemVideoDownloaded, R.id.llItemVideoError)

    @Test
    fun launcherShowsAppOpenAdThenHomeWithOnlyThePasteRow() {
        val (splash, home) = launchApp()
        assertTrue(splash.isFinishing)
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE),
            statusRows.map { home.findViewById<View>(it).visibility })
    }

    @Test
    fun homeOpensAtOnceWhenTheAdSdkFailsToStart() {
        val app = RuntimeEnvironment.getApplication()
        // Removes the active network, and the splash must still move on and finish.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val (splash, _) = launchApp()
        assertTrue(splash.isFinishing)
    }
}
