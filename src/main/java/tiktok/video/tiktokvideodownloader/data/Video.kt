/*
 * Gson-mapped video block with watermark flag, play address and cover, each possibly null.
 */
package tiktok.video.tiktokvideodownloader.data

import com.google.gson.annotations.SerializedName

data class Video(
    @SerializedName("has_watermark")
    val has_watermark: Boolean?,

    @SerializedName("play_addr")
    val play_addr: PlayAddr?,

    @SerializedName("cover")
    val cover: VideoCover?
)
