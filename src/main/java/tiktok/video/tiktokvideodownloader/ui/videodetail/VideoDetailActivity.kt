/*
 * Plays one saved video file in a looping view and lets the user share or delete it. The path
 * arrives once as the file_url extra and is kept in url. Each onResume hands url to the video view
 * again, so playback starts afresh whenever the screen returns to the front. The menu icon toggles
 * a bottom bar holding share and delete. The video is paused on the way out in onPause,
 * onBackPressed and onDestroy.
 */
package tiktok.video.tiktokvideodownloader.ui.videodetail

import android.content.Intent
import android.os.Bundle
import android.widget.MediaController
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.FileProvider
import java.io.File
import tiktok.video.tiktokvideodownloader.R
import tiktok.video.tiktokvideodownloader.utils.Analytics
import tiktok.video.tiktokvideodownloader.utils.MyVideoView
import tiktok.video.tiktokvideodownloader.utils.hide
import tiktok.video.tiktokvideodownloader.utils.show
import tiktok.video.tiktokvideodownloader.utils.showToast

class VideoDetailActivity : AppCompatActivity() {

    /**
     * Path of the video file; it stays empty when the extra is missing, and share and delete then
     * build a File from that empty path.
     */
    var url = ""
    /**
     * Starts false, so the first tap on the menu icon shows the bottom bar and the next one hides
     * it.
     */
    private var bottomViewVisibility = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(tiktok.video.downloadgani.R.layout.activity_videodetail)
        setupUI()
        clicks()
    }

    /**
     * Runs after onCreate and after every return to the screen, so the view gets the path and a
     * new media controller each time.
     */
    override fun onResume() {
        super.onResume()
        configureVideoView(url)
    }

    override fun onPause() {
        findViewById<MyVideoView>(R.id.vvItemVideo).pause()
        super.onPause()
    }

    override fun onDestroy() {
        findViewById<MyVideoView>(R.id.vvItemVideo).pause()
        super.onDestroy()
    }


    override fun onBackPressed() {
        findViewById<MyVideoView>(R.id.vvItemVideo).pause()
        super.onBackPressed()
    }

    private fun setupUI() {
        // When the extra is absent, url keeps its current value, which is empty on a fresh start.
        if (intent != null) {
            val fileUrl: String? = intent.getStringExtra("file_url")
            if (fileUrl != null) {
                url = fileUrl
            }
        }
    }

    private fun clicks() {
        findViewById<AppCompatImageView>(R.id.imgItemBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<AppCompatImageView>(R.id.imgItemOther).setOnClickListener {
            bottomViewVisibility = !bottomViewVisibility
            if (bottomViewVisibility) {
                findViewById<LinearLayoutCompat>(R.id.llItemBottomView).show()
                Analytics.logEvent("video_detail_activity", "click", "bottom_visible")
            } else {
                Analytics.logEvent("video_detail_activity", "click", "bottom_gone")
                findViewById<LinearLayoutCompat>(R.id.llItemBottomView).hide()
            }
        }

        findViewById<RelativeLayout>(R.id.rvItemDelete).setOnClickListener {
            delete(url)
        }

        findViewById<RelativeLayout>(R.id.rvItemShare).setOnClickListener {
            share(url)
        }
    }

    /**
     * Sets the source, attaches a new MediaController anchored to the video view, and requests
     * playback right away.
     */
    private fun configureVideoView(filePath: String?) {
        findViewById<MyVideoView>(R.id.vvItemVideo).setVideoPath(filePath)
        val mediaController = MediaController(this)
        mediaController.setAnchorView(findViewById(R.id.vvItemVideo))
        findViewById<MyVideoView>(R.id.vvItemVideo).setMediaController(mediaController)
        // Looping can only be set on the MediaPlayer once it is prepared; after that the video
        // repeats until paused.
        findViewById<MyVideoView>(R.id.vvItemVideo).setOnPreparedListener { mp -> mp.isLooping = true }
        findViewById<MyVideoView>(R.id.vvItemVideo).start()
    }

    private fun share(filePath: String?) {
        Analytics.logEvent("video_detail_activity", "click", "share_video_button")
        // The !! throws only for a null argument; the url field itself is never null.
        val file = File(filePath!!)
        // The authority is the package name plus .fileprovider, which must match a provider
        // declared for the app; the content URI it returns is what the receiving app reads.
        val fileUri = FileProvider.getUriForFile(
            applicationContext,
            packageName + ".fileprovider", file
        )

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "video/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)

        // Only the chooser start is guarded; any exception from it is printed and the screen stays
        // as it is.
        try {
            startActivity(Intent.createChooser(shareIntent, "Share"))
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    private fun delete(filePath: String?) {
        Analytics.logEvent("video_detail_activity", "click", "delete_video_button")
        val file = File(filePath!!)
        // A file that no longer exists gets no dialog, only the analytics event above.
        if (file.exists()) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(tiktok.video.downloadgani.R.string.delete))
            builder.setMessage(getString(tiktok.video.downloadgani.R.string.delete_question))
            // The toast and the return through onBackPressed, which also pauses the video, happen
            // only when delete returns true; on false the dialog still closes, as AlertDialog
            // buttons do.
            builder.setPositiveButton(android.R.string.yes) { dialog, _ ->
                val deleted = file.delete()
                if (deleted) {
                    Analytics.logEvent("video_detail_activity", "click", "deleted_video")
                    showToast(getString(tiktok.video.downloadgani.R.string.video_deleted))
                    dialog.dismiss()
                    onBackPressed()
                }
            }

            builder.setNegativeButton(android.R.string.no) { dialog, _ ->
                Analytics.logEvent("video_detail_activity", "click", "deleted_cancel_video")
                dialog.dismiss()
            }
            builder.show()
        }
    }
}
