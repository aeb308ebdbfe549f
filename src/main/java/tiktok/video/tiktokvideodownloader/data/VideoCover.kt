/*
 * Cover image of a Video, given as a nullable URL list.
 */
package tiktok.video.tiktokvideodownloader.data

import com.google.gson.annotations.SerializedName

data class VideoCover(
    @SerializedName("url_list")
    val url_list: List<String>?
)
