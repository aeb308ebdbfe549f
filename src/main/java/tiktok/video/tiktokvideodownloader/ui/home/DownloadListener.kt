/*
 * Callbacks from the download sheet: the chosen url and file name, then the dialog's closing.
 */
package tiktok.video.tiktokvideodownloader.ui.home

import tiktok.video.tiktokvideodownloader.data.VideoModel

interface DownloadListener {
    fun onClickDownload(url: String, fileName: String, responseModel:VideoModel)
    fun onCloseDialog(downloadStatus: Boolean)
}
