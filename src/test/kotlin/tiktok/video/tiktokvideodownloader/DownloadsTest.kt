/*
 * Exercises the downloads list and the detail screen over real files that the tests write into the
 * public Downloads/TiktokVideos folder. download() creates a ten-byte file with a chosen modified
 * time, which lets each test control the order. openDownloads() reaches the list the way a user
 * does: launcher, then home, then the drawer. detail() starts the detail screen directly with a
 * file_url extra. Robolectric shadows then expose views, started intents, dialogs and toasts, so
 * the tests can check sorting, the empty state, playback, sharing and deletion.
 */
package tiktok.video.tiktokvideodownloader

import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import tiktok.video.downloadgani.R
import tiktok.video.tiktokvideodownloader.ui.download.DownloadActivity
import tiktok.video.tiktokvideodownloader.ui.videodetail.VideoDetailActivity
import tiktok.video.tiktokvideodownloader.utils.MyVideoView
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The list reads this folder. The empty-state test expects it not to exist until mkdirs() or
     * download() creates it.
     */
    private val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "TiktokVideos")

    /**
     * mkdirs() runs first so the very first file can be written. setLastModified sets the time the
     * list is expected to sort by: 5_000_000 comes before 3_000_000, which comes before 1_000_000.
     */
    private fun download(name: String, modified: Long) =
        File(folder.apply { mkdirs() }, name).apply { writeBytes(ByteArray(10)); setLastModified(modified) }

    /** From the launcher to home, then the drawer's Downloads row. */
    private fun openDownloads(): DownloadActivity {
        val (_, home) = launchApp()
        home.findViewById<View>(R.id.fragmentDrawer).findViewById<View>(R.id.llItemDownload).performClick()
        // The click only queues an intent, which nextStartedActivity takes. Building
        // DownloadActivity from that same intent keeps whatever extras the drawer put on it.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(DownloadActivity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(DownloadActivity::class.java, started).setup().get()
    }

    /**
     * Passes the absolute path under file_url, the same extra that a card click in the list is
     * expected to send.
     */
    private fun detail(file: File) = Robolectric.buildActivity(VideoDetailActivity::class.java,
        Intent(app, VideoDetailActivity::class.java).putExtra("file_url", file.absolutePath)).setup()

    @Test
    fun listShowsNewestFirstInTwoColumnsAndOpensTheDetail() {
        val old = download("1000.mp4", 1_000_000)
        val sound = download("Song_0102.mp3", 3_000_000)
        val newest = download("3000.mp4", 5_000_000)
        val list = openDownloads().findViewById<RecyclerView>(R.id.rvItemVideoImageList)
        // A RecyclerView creates no view holders until it is measured and laid out. Without this
        // step, findViewHolderForAdapterPosition would return null for every position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        // Clicks each card in adapter order and collects the file_url of the intent each click
        // starts, which gives the list's order as shown.
        val opened = (0 until list.adapter!!.itemCount).map { position ->
            val item = list.findViewHolderForAdapterPosition(position)!!.itemView
            item.findViewById<View>(R.id.cvItemVideoCard).performClick()
            shadowOf(app).nextStartedActivity.getStringExtra("file_url")
        }
        // The newest modified time comes first whatever the name or type. The mp3 at 3_000_000
        // sits between the two videos, although by name it would sort last.
        assertEquals(listOf(newest, sound, old).map { it.absolutePath }, opened)
        val soundImage = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ImageView>(R.id.imgItemVideoImage)
        // An mp3 row shows the music icon resource instead of a video frame.
        assertEquals(R.drawable.ic_music_icon, shadowOf(soundImage.drawable).createdFromResId)
    }

    @Test
    fun noDataViewWhenTheFolderIsMissingOrEmptyThenTheListOnceAFileComes() {
        // This screen is built before the folder exists, which covers the missing-folder case. The
        // next screen is built after mkdirs(), which covers the empty-folder case.
        val missing = Robolectric.buildActivity(DownloadActivity::class.java).setup()
        folder.mkdirs()
        val empty = Robolectric.buildActivity(DownloadActivity::class.java).setup()
        for (screen in listOf(missing.get(), empty.get())) {
            assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.llItemNoData).visibility)
            assertEquals(View.GONE, screen.findViewById<View>(R.id.rvItemVideoImageList).visibility)
        }
        download("1000.mp4", 1_000_000)
        // Pausing and resuming must be enough for the screen to find the new file, so the test
        // expects the folder to be rescanned on resume, not only on create.
        empty.pause().resume()
        assertEquals(View.GONE, empty.get().findViewById<View>(R.id.llItemNoData).visibility)
        assertEquals(View.VISIBLE, empty.get().findViewById<View>(R.id.rvItemVideoImageList).visibility)
    }

    @Test
    fun detailPlaysLoopingWithControlsAndTogglesTheBottomBar() {
        val file = download("1000.mp4", 1_000_000)
        val controller = detail(file)
        // ShadowVideoView records the path the activity set and the start and pause calls it
        // makes.
        val video = shadowOf(controller.get().findViewById<MyVideoView>(R.id.vvItemVideo))
        assertEquals(file.absolutePath, video.videoPath)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        // A real MediaPlayer handed to the prepared listener shows whether the activity turns
        // looping on.
        val player = MediaPlayer()
        video.onPreparedListener.onPrepared(player)
        assertTrue(player.isLooping)
        controller.pause()
        assertEquals(ShadowVideoView.PAUSE, video.currentVideoState)

        val bar = controller.get().findViewById<View>(R.id.llItemBottomView)
        // The bottom bar starts hidden, and each click on imgItemOther flips it between VISIBLE
        // and GONE.
        assertEquals(View.GONE, bar.visibility)
        controller.get().findViewById<View>(R.id.imgItemOther).performClick()
        assertEquals(View.VISIBLE, bar.visibility)
        controller.get().findViewById<View>(R.id.imgItemOther).performClick()
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun shareSendsAContentUriOfTheAppsFileProvider() {
        // Robolectric keeps its public folders apart from external storage; a device holds them inside it.
        ShadowEnvironment.setExternalStorageDirectory(folder.parentFile!!.parentFile!!.toPath())
        // The share button must wrap the file in a chooser whose inner intent carries a content
        // URI under the app's fileprovider authority, not a file path.
        val screen = detail(download("1000.mp4", 1_000_000)).get()
        screen.findViewById<View>(R.id.rvItemShare).performClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("video/*", share.type)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("tiktok.video.downloadgani.fileprovider", uri.authority)
    }

    @Test
    fun deleteAsksFirstThenRemovesTheFileAndCloses() {
        val file = download("1000.mp4", 1_000_000)
        val screen = detail(file).get()
        // The negative button runs first: the file must survive and the screen stay open. The
        // positive button then deletes the file and finishes the screen.
        for (button in listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE)) {
            screen.findViewById<View>(R.id.llItemBottomView).findViewById<View>(R.id.rvItemDelete).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            // Runs the work that the button handler posted to the main looper before the file and
            // the finishing state are checked.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(button == DialogInterface.BUTTON_NEGATIVE, file.exists())
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, screen.isFinishing)
        }
        // After the positive answer, the latest toast must be the video_deleted text.
        assertEquals(app.getString(R.string.video_deleted), ShadowToast.getTextOfLatestToast())
        // Dialogs are counted before one more tap on a finishing screen whose file is gone. The
        // count must not grow, meaning no second prompt opens.
        val dialogs = ShadowDialog.getShownDialogs().size
        screen.findViewById<View>(R.id.rvItemDelete).performClick()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        assertFalse(file.exists())
    }
}
