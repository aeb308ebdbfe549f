/*
 * Bottom sheet offering to download a video as MP4 or its music track as MP3, using the VideoModel
 * and DownloadListener that newInstance stores. onViewCreated shows each row only when the model
 * has urls for it, fills in the video size and wires the rows. A tap hands a url and file name to
 * onClickDownload, marks the download done, reports it through onCloseDialog and dismisses the
 * sheet. onDismiss then reports downloadStatus again, so after a download the listener hears
 * onCloseDialog(true) twice, and after a plain close it hears false once.
 */
package tiktok.video.tiktokvideodownloader.ui.home

import android.content.DialogInterface
import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import tiktok.video.downloadgani.R
import tiktok.video.tiktokvideodownloader.R.id as ViewId
import tiktok.video.tiktokvideodownloader.data.VideoModel
import tiktok.video.tiktokvideodownloader.utils.Analytics
import tiktok.video.tiktokvideodownloader.utils.hide
import tiktok.video.tiktokvideodownloader.utils.show
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChooseBottomDialogFragment : BottomSheetDialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The music row is shown only when audio urls exist; its size label is always hidden.
        val urls = videoModel.aweme_detail?.music?.play_url?.url_list
        urls?.takeIf { it.isNotEmpty() }?.let {
            val relativeAudioDownload = requireView().findViewById<RelativeLayout>(ViewId.relativeMusicDownload)
            relativeAudioDownload.show()
            requireView().findViewById<TextView>(ViewId.tvMusicSize).apply { hide() }
        }

        val videoUrls = videoModel.aweme_detail?.video?.play_addr?.url_list
        // Unlike the music row, this row appears for any non-null list, even an empty one.
        videoUrls?.let {
            val relativeVideoDownload =
                requireView().findViewById<RelativeLayout>(ViewId.relativeVideoDownload)
            relativeVideoDownload.show()
            // A missing data_size becomes 0, which formatFileSize shows as a zero-byte label.
            val sizeInBytes = videoModel.aweme_detail?.video?.play_addr?.data_size ?: 0L
            val formattedSize = Formatter.formatFileSize(requireContext(), sizeInBytes)
            val tvVideoSize = requireView().findViewById<TextView>(ViewId.tvVideoSize)
            tvVideoSize.text = formattedSize

        }

        requireView().findViewById<RelativeLayout>(ViewId.relativeVideoDownload).setOnClickListener {
            Analytics.logEvent("home_activity", "click", "download_mp4")
            // An absent or empty list gives an empty url, which the download reports as a failure.
            val downloadUrl = videoModel.aweme_detail?.video?.play_addr?.url_list?.firstOrNull() ?: ""
            // getFileName uses the millisecond clock, so a tap at clock value 123456 names the
            // file 123456.mp4.
            listener.onClickDownload(downloadUrl, getFileName( ".mp4"), videoModel)
            downloadStatus = true
            listener.onCloseDialog(downloadStatus)
            dismiss()
        }
        requireView().findViewById<RelativeLayout>(ViewId.relativeMusicDownload)
            .setOnClickListener {
                Analytics.logEvent("home_activity", "click", "download_mp3")
                // The mmss pattern keeps only minutes and seconds: a tap at 14:07:09 gives 0709,
                // so the file becomes the track title plus _0709.mp3, or just _0709.mp3 when the
                // title is null.
                val sdf = SimpleDateFormat("mmss", Locale.US)
                val now = Date(System.currentTimeMillis())
                val currentTime = sdf.format(now)
                val soundUrls = videoModel.aweme_detail?.music?.play_url?.url_list
                val soundUrl =
                    if (!soundUrls.isNullOrEmpty()) {
                        soundUrls[0]
                    } else {
                        ""
                    }
                listener.onClickDownload(
                    soundUrl,
                    videoModel.aweme_detail!!.music!!.title.orEmpty() + "_" + currentTime + ".mp3",
                    videoModel
                )
                downloadStatus = true
                listener.onCloseDialog(downloadStatus)
                dismiss()
            }

        requireView().findViewById<ImageView>(ViewId.btnClose).setOnClickListener {
            // Closing without choosing leaves downloadStatus false, which onDismiss then reports.
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here, before the dialog is created, for the style to apply to it.
        setStyle(STYLE_NORMAL, R.style.NoPaddingBottomSheetStyle)
        // Restored in a new process, the companion is empty: the sheet closes at once.
        if (!isSet) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_choose_download, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener.onCloseDialog(downloadStatus)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun getFileName(extension: String): String {
        return System.currentTimeMillis().toString() + extension
    }

    /**
     * State lives in the companion, so it is shared by every instance and is not restored after
     * process recreation; newInstance starts each sheet with downloadStatus false.
     */
    companion object {
        private var downloadStatus = false
        lateinit var listener: DownloadListener
        lateinit var videoModel: VideoModel
        /**
         * Checks both lateinit fields through their property references, so an unset field is
         * never read, since reading one would throw.
         */
        private val isSet get() = ::listener.isInitialized && ::videoModel.isInitialized

        /**
         * Must be called before the sheet is shown; otherwise the lateinit fields are unset and the
         * sheet closes at once.
         */
        fun newInstance(
            listener: DownloadListener,
            videoModel: VideoModel
        ): ChooseBottomDialogFragment {
            val fragment = ChooseBottomDialogFragment()
            // Inside the companion, this names the companion, so these lines store the arguments
            // in its shared fields, not in the new fragment.
            this.listener = listener
            this.videoModel = videoModel
            // Resets the shared flag so that an earlier sheet's finished download is not reported
            // by this one.
            downloadStatus = false
            return fragment
        }
    }
}
