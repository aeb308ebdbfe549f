/*
 * Video play address made up of a nullable data size and a nullable URL list.
 */
package tiktok.video.tiktokvideodownloader.data

import com.google.gson.annotations.SerializedName

data class PlayAddr(
    @SerializedName("data_size")
    val data_size: Long?,

    @SerializedName("url_list")
    val url_list: List<String>?
)
