/*
 * Drives the whole path from a link to a finished download against a local VideoApiServer. Home
 * loads the typed or pasted link into its WebView. The test then plays the page's part by firing
 * onPageFinished and handing HTML to the htmlContent bridge. The app asks the local API about the
 * video, shows the choice sheet and enqueues a DownloadManager request, and a faked completion
 * broadcast leads to the preview. Setup writes the server's files and a config template naming the
 * local API before home is built. waitFor polls with real sleeps because the API answers on other
 * threads, and idle() runs what the app posts back.
 */
package tiktok.video.tiktokvideodownloader

import android.Manifest
import android.app.DownloadManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.text.format.Formatter
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowToast
import tiktok.video.downloadgani.R
import tiktok.video.tiktokvideodownloader.data.VideoModel
import tiktok.video.tiktokvideodownloader.ui.download.DownloadActivity
import tiktok.video.tiktokvideodownloader.ui.home.ChooseBottomDialogFragment
import tiktok.video.tiktokvideodownloader.ui.home.HomeActivity
import videoapi.VideoApiServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LinkLookupTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A unique folder per run under the temp directory. The nanoTime suffix keeps runs apart, and
     * stopApi deletes the folder after each test.
     */
    private val store = File(System.getProperty("java.io.tmpdir"), "videoapi-${System.nanoTime()}").apply { mkdirs() }
    /**
     * Port 0 lets the system choose a free port, which base reads back through port().
     */
    private val api = VideoApiServer(0, store)
    private val base get() = "http://127.0.0.1:${api.port()}/"
    private lateinit var home: HomeActivity

    @Before
    fun startApiAndHome() {
        api.start()
        // For id 7001 the store holds a 123_456-byte video, a 2_000-byte sound and properties
        // giving the author, description and sound title that the tests expect on screen.
        File(store, "7001.mp4").writeBytes(ByteArray(123_456))
        File(store, "7001.mp3").writeBytes(ByteArray(2_000))
        File(store, "7001.properties").writeText("nickname=Ann\ndesc=A cat & a bike\ntitle=Bike song\n")
        val config = File(store, "config.json")
        // The single value is itself a JSON string, hence the escaped quotes. It names this
        // server's api URL and its host:port.
        config.writeText("""{"TikTokApi": "{\"TikTokApiUrl\": \"${base}api\", \"Host\": \"127.0.0.1:${api.port()}\"}"}""")
        // Set before home is built, so the template file is already in place when home starts.
        System.setProperty("firebase.remoteconfig.template", config.path)
        // Granted up front so the download path goes on without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Runs the startup work that home posted to the main looper before any test step begins.
        idle()
    }

    @After
    fun stopApi() {
        api.stop()
        store.deleteRecursively()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun <T : View> view(id: Int): T = home.findViewById<T>(id)!!
    private val webView get() = view<WebView>(R.id.webView)
    private fun visible(id: Int) = view<View>(id).visibility == View.VISIBLE

    private fun waitFor(what: String, done: () -> Boolean) {
        // Allows ten seconds of wall time, because the server answers on its own threads and
        // Robolectric's clock does not cover them.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
            // Each pass runs main-looper work, so results that the app posts back from other
            // threads can change what done() sees.
            idle()
        }
    }

    /** Enters the link and taps Download, then plays the WebView's part for a page with this HTML. */
    private fun lookUp(link: String, html: String) {
        view<EditText>(R.id.etItemUrl).setText(link)
        view<View>(R.id.llItemDownload).performClick()
        idle()
        // The raw link is loaded into the WebView, and the preparing row stays visible meanwhile.
        assertEquals(link, shadowOf(webView).lastLoadedUrl)
        assertTrue(visible(R.id.llItemVideoPreparing))
        // No real page loads under Robolectric, so the test calls onPageFinished itself. After
        // that, the app must request the page's HTML through the htmlContent interface.
        shadowOf(webView).webViewClient.onPageFinished(webView, link)
        assertTrue(shadowOf(webView).lastLoadedUrl.startsWith("javascript:window.htmlContent.showHTML("))
        (shadowOf(webView).getJavascriptInterface("htmlContent") as HomeActivity.HtmlBridge).showHTML(html)
    }

    /**
     * A minimal page whose canonical link carries the video id. The tests expect the lookup to
     * depend on this link: a page without it, or one with id 404404, which the store lacks, ends
     * in the error row.
     */
    private fun page(id: String) =
        """<html><head><link rel="canonical" href="https://www.tiktok.com/@ann/video/$id"></head><body></body></html>"""

    private fun sheet(): ChooseBottomDialogFragment {
        // The sheet appears only after the API replies off the main thread, so this polls for the
        // fragment tagged multi.
        waitFor("the choice sheet") { home.supportFragmentManager.findFragmentByTag("multi") != null }
        return home.supportFragmentManager.findFragmentByTag("multi") as ChooseBottomDialogFragment
    }

    /** Opens the sheet as home does with an API reply. */
    private fun showSheet(activity: HomeActivity, model: VideoModel) {
        // Uses the tag multi, which is the tag sheet() and the restore test look up.
        ChooseBottomDialogFragment.newInstance(activity, model).show(activity.supportFragmentManager, "multi")
        idle()
    }

    /** Picks a row of the sheet and returns the enqueued request's id. */
    private fun choose(row: Int): Long {
        sheet().requireView().findViewById<View>(row).performClick()
        idle()
        // ShadowDownloadManager answers the query with its enqueued requests, and the first row is
        // taken as the one just made. Each test therefore reads the queue after a single enqueued
        // choice.
        val cursor = (app.getSystemService(DownloadManager::class.java)).query(DownloadManager.Query())
        assertTrue(cursor.moveToNext())
        return cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID))
    }

    private fun request(id: Long): ShadowDownloadManager.ShadowRequest {
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        return shadowOf(manager.getRequest(id))
    }

    @Test
    fun pasteTakesTheClipText() {
        // Paste must copy the primary clip's plain text into the link field.
        app.getSystemService(ClipboardManager::class.java)
            .setPrimaryClip(ClipData.newPlainText("link", "https://vm.tiktok.com/ZM1"))
        view<View>(R.id.llItemPaste).performClick()
        assertEquals("https://vm.tiktok.com/ZM1", view<EditText>(R.id.etItemUrl).text.toString())
    }

    @Test
    fun sharedTextFillsTheLinkField() {
        // An ACTION_SEND text/plain intent must fill the link field when home starts with it.
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "https://www.tiktok.com/@ann/video/7001")
        val shared = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        assertEquals("https://www.tiktok.com/@ann/video/7001",
            shared.findViewById<EditText>(R.id.etItemUrl).text.toString())
    }

    @Test
    fun mp4DownloadEndsInThePreview() {
        lookUp("https://www.tiktok.com/@ann/video/7001", page("7001"))
        val sheetView = sheet().requireView()
        // The sheet shows the video's size formatted as the system does from 123_456 bytes. It
        // also shows the sound row, because the reply has a sound.
        assertEquals(Formatter.formatFileSize(home, 123_456), sheetView.findViewById<TextView>(R.id.tvVideoSize).text)
        assertEquals(View.VISIBLE, sheetView.findViewById<View>(R.id.relativeMusicDownload).visibility)

        val id = choose(R.id.relativeVideoDownload)
        val request = request(id)
        assertEquals("${base}7001.mp4", request.uri.toString())
        val file = File(request.destination.path!!)
        // The file goes under Download/TiktokVideos, with a name of exactly 13 digits and an .mp4
        // extension.
        assertTrue(file.path, file.path.matches(Regex(".*/Download/TiktokVideos/\\d{13}\\.mp4")))
        // The request must carry a Referer header set to the site's home page.
        assertTrue(request.requestHeaders.any { it.first == "Referer" && it.second == "https://www.tiktok.com/" })
        assertTrue(visible(R.id.llItemVideoDownloadStart))

        // DownloadManager does no real work here, so the test writes the file itself and then
        // fakes the completion broadcast with the request id.
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(123_456))
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
        assertTrue(visible(R.id.rvItemVideoPreview))
        assertEquals("Ann", view<TextView>(R.id.tvAuthorName).text)
        assertEquals("A cat & a bike", view<TextView>(R.id.tvVideoDesc).text)
        assertEquals(Formatter.formatFileSize(home, 123_456), view<TextView>(R.id.tvVideoSize).text)
        assertTrue(visible(R.id.llItemVideoDownloaded))
        // Four seconds later, the success row must give way to the paste row again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(visible(R.id.llItemPasteDownload))
        // Tapping the preview must open the downloads list.
        view<View>(R.id.rvItemVideoPreview).performClick()
        assertEquals(DownloadActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun mp3DownloadTakesTheSoundAndItsTitle() {
        lookUp("https://www.tiktok.com/@ann/video/7001", page("7001"))
        val request = request(choose(R.id.relativeMusicDownload))
        assertEquals("${base}7001.mp3", request.uri.toString())
        // Sound files are named from the sound title, an underscore and four digits, for example
        // "Bike song_1234.mp3".
        assertTrue(request.destination.path, request.destination.path!!.matches(Regex(".*/TiktokVideos/Bike song_\\d{4}\\.mp3")))
    }

    @Test
    fun aReplyWithoutAVideoUrlOrASoundTitleStillAnswers() {
        // The video's url_list is empty and the music has no title. The sound still downloads, and
        // its name has nothing before the underscore.
        val model = Gson().fromJson("""{"aweme_detail": {"video": {"play_addr": {"url_list": []}},
            "music": {"play_url": {"url_list": ["${base}7001.mp3"]}}}}""", VideoModel::class.java)
        showSheet(home, model)
        val request = request(choose(R.id.relativeMusicDownload))
        assertTrue(request.destination.path, request.destination.path!!.matches(Regex(".*/TiktokVideos/_\\d{4}\\.mp3")))
        showSheet(home, model)
        sheet().requireView().findViewById<View>(R.id.relativeVideoDownload).performClick()
        idle()
        // With no video URL, choosing the video row must end in the error row instead of a
        // request.
        assertTrue(visible(R.id.llItemVideoError))
    }

    @Test
    fun aSheetRestoredInANewProcessClosesAndThePasteRowShows() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        showSheet(controller.get(), VideoModel(null))
        val state = Bundle().also { controller.saveInstanceState(it) }
        // A new process starts with the sheet's companion empty.
        for (field in listOf("listener", "videoModel")) {
            // Clears the static fields by reflection. set(null, null) works only on static fields,
            // which is what these companion fields are.
            ChooseBottomDialogFragment::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        // Restoring from saved state recreates the sheet without its data. The test expects the
        // sheet to dismiss itself and home to show the paste row.
        val restored = Robolectric.buildActivity(HomeActivity::class.java).setup(state).get()
        idle()
        assertNull(restored.supportFragmentManager.findFragmentByTag("multi"))
        assertEquals(View.VISIBLE, restored.findViewById<View>(R.id.llItemPasteDownload).visibility)
    }

    @Test
    fun linkRulesRefuseWithoutLoadingAPage() {
        // An empty string, text that is not a link, and a host that merely ends with the expected
        // domain must all get the same please_enter_valid_url toast.
        for (link in listOf("", "not a link", "https://eviltiktok.com/@ann/video/7001")) {
            view<EditText>(R.id.etItemUrl).setText(link)
            view<View>(R.id.llItemDownload).performClick()
            idle()
            // The link is the assertion message, so a failure names the case that broke.
            assertEquals(link, app.getString(R.string.please_enter_valid_url), ShadowToast.getTextOfLatestToast())
        }
        // With no active network, even a valid link must get no_internet, and the WebView must
        // never load anything.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        view<EditText>(R.id.etItemUrl).setText("https://www.tiktok.com/@ann/video/7001")
        view<View>(R.id.llItemDownload).performClick()
        idle()
        assertEquals(app.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun failedLookupsShowTheErrorRowThenThePasteRow() {
        // A page without the canonical link and a page whose id the server lacks must both end in
        // went_wrong.
        for (html in listOf("<html><head></head></html>", page("404404"))) {
            lookUp("https://www.tiktok.com/@ann/video/7001", html)
            waitFor("the error row") { visible(R.id.llItemVideoError) }
            assertEquals(app.getString(R.string.went_wrong), view<TextView>(R.id.tvItemErrorMessage).text)
            // Two seconds later, the error row must give way to the paste row.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertTrue(visible(R.id.llItemPasteDownload))
        }
    }

    @Test
    fun closingTheSheetWithoutAChoiceReturnsThePasteRow() {
        lookUp("https://www.tiktok.com/@ann/video/7001", page("7001"))
        // Closing the sheet without a choice must also bring the paste row back.
        sheet().requireView().findViewById<View>(R.id.btnClose).performClick()
        idle()
        assertTrue(visible(R.id.llItemPasteDownload))
    }
}
