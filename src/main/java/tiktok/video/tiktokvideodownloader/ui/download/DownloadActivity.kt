/*
 * Shows the files saved in the public Downloads/TiktokVideos folder as a two-column grid, newest
 * first, with a banner ad and buttons to open TikTok or go back. onCreate sets up the ad and the
 * click handlers once. onResume calls loadData every time, so the grid picks up files added or
 * removed while the screen was not visible. loadData switches between the grid and an empty-state
 * view and builds a new adapter from the folder's contents.
 */
package tiktok.video.tiktokvideodownloader.ui.download

import android.os.Bundle
import android.os.Environment
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.io.File
import java.util.Arrays

import kotlinx.android.synthetic.main.activity_download.*

import tiktok.video.downloadgani.R
import tiktok.video.tiktokvideodownloader.ui.download.model.DownloadedDTO
import tiktok.video.tiktokvideodownloader.ui.download.viewholder.DownloadedAdapter
import tiktok.video.tiktokvideodownloader.utils.AdManager
import tiktok.video.tiktokvideodownloader.utils.hide
import tiktok.video.tiktokvideodownloader.utils.openTikTok
import tiktok.video.tiktokvideodownloader.utils.show
import tiktok.video.tiktokvideodownloader.utils.Analytics

class DownloadActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download)

        // The activity is handed to AdManager before the banner is requested into its container.
        AdManager.setActivity(this)
        AdManager.loadBanner300x50(findViewById<RelativeLayout>(R.id.rvItemAdViewContainer))

        clicks()
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    private fun clicks() {
        btnItemOpenTikTokApp.setOnClickListener {
            Analytics.logEvent("download_activity", "click", "open_tiktok_app")
            openTikTok()
        }

        imgItemDownloadActivityBack.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Each DownloadedDTO holds a file's absolute path, its name and its extension without the dot,
     * so "clip.mp4" gives the extension "mp4".
     */
    private fun loadData() {
        val itemList = ArrayList<DownloadedDTO>()
        val directory = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/TiktokVideos")
                .absolutePath
        )

        if (directory.exists()) {
            val files = directory.listFiles()
            // listFiles returns null when the path cannot be listed. Null and empty both show the
            // empty view and return before a new adapter is set, so any earlier adapter stays
            // attached but hidden.
            if (files.isNullOrEmpty()) {
                rvItemVideoImageList.hide()
                llItemNoData.show()
                return
            } else {
                rvItemVideoImageList.show()
                llItemNoData.hide()
                // Comparing lastModified 200 with 100 yields -1, which puts the file modified at
                // 200 first; equal times give 0.
                try {
                    // newest files first
                    Arrays.sort(files,
                        Comparator<File> { o1, o2 ->
                            if (o1.lastModified() > o2.lastModified()) {
                                -1
                            } else if (o1.lastModified() < o2.lastModified()) {
                                1
                            } else {
                                0
                            }
                        })

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Every entry becomes an item, including subfolders, because nothing filters by
                // type or extension.
                for (file in files) {
                    val fileName = file.name
                    val extension = file.extension
                    val filePath: String = file.absolutePath
                    itemList.add(DownloadedDTO(filePath, fileName, extension))
                }
            }
        } else {
            // A missing folder skips the listing and falls through to an empty adapter below.
            rvItemVideoImageList.hide()
            llItemNoData.show()
        }

        // A new adapter and layout manager are created on every load and replace the previous
        // ones.
        val videoData: RecyclerView.Adapter<DownloadedAdapter.ViewHolder> =
            DownloadedAdapter(itemList)
        val layoutManager = GridLayoutManager(this, 2)
        rvItemVideoImageList.layoutManager = layoutManager
        rvItemVideoImageList.adapter = videoData
        videoData.notifyDataSetChanged()
    }
}
