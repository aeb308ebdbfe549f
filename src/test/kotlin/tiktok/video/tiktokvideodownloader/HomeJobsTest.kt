/*
 * Covers the home screen's surrounding jobs: the drawer and its Help, Share and Rate rows, opening
 * the target app or its store page, the exit dialog with its ad, the lifetime of the
 * download-complete receiver, and when the rate prompt appears. Small helpers wrap the main
 * looper, the next started intent and an ad check that expects exactly one child in a container.
 * onlyTheWebHandles makes unresolved intents throw and registers a handler only for one web URL,
 * which forces the code onto its fallback path.
 */
package tiktok.video.tiktokvideodownloader

import android.app.Activity
import android.app.DownloadManager
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import tiktok.video.downloadgani.R
import tiktok.video.tiktokvideodownloader.ui.download.DownloadActivity
import tiktok.video.tiktokvideodownloader.ui.help.HelpActivity
import tiktok.video.tiktokvideodownloader.ui.home.HomeActivity
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The package the open-app buttons look for, and the id used in the store pages they fall back
     * to.
     */
    private val target = "com.zhiliaoapp.musically"

    /**
     * idleFor advances Robolectric's clock, so delayed posts such as animation frames run without
     * real waiting. The default of zero seconds only runs work that is already due.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    private fun started() = shadowOf(app).nextStartedActivity
    /**
     * Exactly one child in the container is taken as an ad view having been placed there.
     */
    private fun hasAd(activity: Activity, container: Int) = activity.findViewById<ViewGroup>(container).childCount == 1
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /** Without an app that handles them, starting these throws as on a device. */
    private fun onlyTheWebHandles(url: String) {
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
    }

    @Test
    fun drawerOpensClosesAndBackClosesItFirst() {
        val (_, home) = launchApp()
        assertTrue(hasAd(home, R.id.rvItemAdViewContainer_300_250) && hasAd(home, R.id.rvItemAdViewContainer_300_50))
        val drawer = home.findViewById<DrawerLayout>(R.id.drawerItemLayout)
        val button = home.findViewById<View>(R.id.imgItemDrawerButton)
        // The drawer slides as frames are drawn, each frame asking it to scroll on.
        val settle = { repeat(3) { idle(1); drawer.computeScroll() } }
        button.performClick(); settle()
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT))
        button.performClick(); settle()
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT))
        button.performClick(); settle()
        // Back with the drawer open must close the drawer instead of showing the exit dialog, so
        // afterwards no dialog may exist at all.
        home.onBackPressed(); settle()
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT))
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun drawerRowsOpenHelpShareAndRate() {
        val drawer = home().findViewById<View>(R.id.fragmentDrawer)
        drawer.findViewById<View>(R.id.llItemHowDoesItWork).performClick()
        assertEquals(HelpActivity::class.java.name, started().component!!.className)

        drawer.findViewById<View>(R.id.llItemShareApp).performClick()
        val share = started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/plain", share.type)
        // The share text quotes the app name, then adds share_app_text, a blank line and a store
        // link that has a leading space.
        assertEquals("\"${app.getString(R.string.app_name)}\" ${app.getString(R.string.share_app_text)}\n\n" +
            " https://play.google.com/store/apps/details?id=${app.packageName}", share.getStringExtra(Intent.EXTRA_TEXT))

        drawer.findViewById<View>(R.id.llItemRateApp).performClick()
        assertEquals("market://details?id=${app.packageName}", started().dataString)
        onlyTheWebHandles("https://play.google.com/store/apps/details?id=${app.packageName}")
        drawer.findViewById<View>(R.id.llItemRateApp).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", started().dataString)
    }

    @Test
    fun openTheSitesAppWhenInstalledFromHome() {
        val main = ComponentName(target, "$target.MainActivity")
        // Registers a MAIN/LAUNCHER activity for the package so the app counts as installed. The
        // home button must then start exactly that component.
        shadowOf(app.packageManager).addActivityIfNotPresent(main)
        shadowOf(app.packageManager).addIntentFilterForActivity(main,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        home().findViewById<View>(R.id.imgItemOpenTikTokApp).performClick()
        assertEquals(main, started().component)
    }

    @Test
    fun helpScreenOpensTheStorePageWhenTheAppIsMissing() {
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        assertTrue(hasAd(help, R.id.rvItemAdViewContainer))
        help.findViewById<View>(R.id.btnItemOpenTikTokApp).performClick()
        // Nothing is installed in this test, so help must open the market link for the target
        // package.
        assertEquals("market://details?id=$target", started().dataString)
        help.findViewById<View>(R.id.imgItemHelpActivityBack).performClick()
        assertTrue(help.isFinishing)
    }

    @Test
    fun downloadsScreenOpensTheWebStorePageWhenMarketFails() {
        onlyTheWebHandles("https://play.google.com/store/apps/details?id=$target")
        val downloads = Robolectric.buildActivity(DownloadActivity::class.java).setup().get()
        assertTrue(hasAd(downloads, R.id.rvItemAdViewContainer))
        downloads.findViewById<View>(R.id.btnItemOpenTikTokApp).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=$target", started().dataString)
    }

    @Test
    fun backShowsTheExitDialogWithAnAdAndClosingReleasesTheDownloadReceiver() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        // No must dismiss the dialog and keep home open. Yes must dismiss it and finish home. Both
        // answers go through the same back press.
        for (answer in listOf(R.id.btn_no, R.id.btn_yes)) {
            home.onBackPressed()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            // The exit dialog has its own 300x250 container, which must hold one ad child.
            assertEquals(1, dialog.findViewById<ViewGroup>(R.id.rvItemDialogAdViewContainer_300_250).childCount)
            dialog.findViewById<View>(answer).performClick()
            assertFalse(dialog.isShowing)
            assertEquals(answer == R.id.btn_yes, home.isFinishing)
        }
        // Counts registered receivers whose filter accepts ACTION_DOWNLOAD_COMPLETE. Home
        // registers one while it is alive.
        fun downloadReceivers() = shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) }
        assertEquals(1, downloadReceivers())
        // Destroying home must unregister the receiver, so the count drops to zero. A leaked
        // receiver would still be counted here.
        controller.destroy()
        assertEquals(0, downloadReceivers())
    }

    @Test
    fun ratePromptShowsWhenDueAndNotAfterNoThanks() {
        fun ratePrompts() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        // Each home launch counts toward the prompt, and the count survives across activity
        // instances. None of the first nine launches prompts, and the tenth must.
        repeat(9) { home() }
        assertEquals(0, ratePrompts().size)
        home()
        assertEquals(1, ratePrompts().size)
        // Choosing no thanks must stop all later prompts, so one more launch leaves the total at
        // one.
        ratePrompts().single().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        home()
        assertEquals(1, ratePrompts().size)
    }
}
