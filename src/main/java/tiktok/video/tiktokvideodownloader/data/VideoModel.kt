/*
 * Top-level Gson response wrapper whose only field is the nullable aweme_detail.
 */
package tiktok.video.tiktokvideodownloader.data

import com.google.gson.annotations.SerializedName

data class VideoModel(
    @SerializedName("aweme_detail")
    val aweme_detail: Detail?
)
