/*
 * Binds a list of DownloadedDTO items to cards inflated from item_download_image. It picks each
 * card's picture by file extension and opens VideoDetailActivity with the file's path when the
 * card is tapped. The adapter only reads the list it was given, and DownloadActivity builds a new
 * adapter on each load instead of changing that list.
 */
package tiktok.video.tiktokvideodownloader.ui.download.viewholder

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView

import tiktok.video.downloadgani.R
import tiktok.video.tiktokvideodownloader.ui.download.model.DownloadedDTO
import tiktok.video.tiktokvideodownloader.ui.videodetail.VideoDetailActivity
import tiktok.video.tiktokvideodownloader.utils.loadImage
import tiktok.video.tiktokvideodownloader.utils.setImageFromResource
import tiktok.video.tiktokvideodownloader.utils.Analytics

class DownloadedAdapter(

    private val downloadedList: ArrayList<DownloadedDTO>

) : RecyclerView.Adapter<DownloadedAdapter.ViewHolder>() {

    /**
     * Passing false for attachToRoot leaves it to RecyclerView to add the inflated card to the
     * parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_download_image, parent, false)

        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return downloadedList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(downloadedList[position])
    }

    class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(itemModel : DownloadedDTO) {
            val cvItemVideoCard = itemView.findViewById<MaterialCardView>(R.id.cvItemVideoCard)
            val imgItemVideoImage = itemView.findViewById<AppCompatImageView>(R.id.imgItemVideoImage)

            // The checks use endsWith, so mp3 files get the bundled music icon and mp4 files pass
            // their path to loadImage. Any other extension leaves the image view as it is.
            if(itemModel.extension.endsWith("mp3")) {
                imgItemVideoImage.setImageFromResource(R.drawable.ic_music_icon)
            } else if (itemModel.extension.endsWith("mp4")) {
                imgItemVideoImage.loadImage(itemModel.url)
            }

            cvItemVideoCard.setOnClickListener {

                // Only an mp3 extension logs music_view; every other file, mp4 or not, logs
                // video_view.
                val type = if (itemModel.extension.endsWith("mp3")) {
                    "music_view"
                } else {
                    "video_view"
                }
                Analytics.logEvent("download_activity", "click", type)
                val intent = Intent(itemView.context, VideoDetailActivity::class.java)
                // The detail screen receives the local absolute file path under the file_url key,
                // not a web address.
                intent.putExtra("file_url", itemModel.url)
                itemView.context.startActivity(intent)
            }
        }
    }
}
