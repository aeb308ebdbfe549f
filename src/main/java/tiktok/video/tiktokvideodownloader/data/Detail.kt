/*
 * Gson-mapped aweme_detail object joining author, description, creation time, video and music. Any
 * part may be null.
 */
package tiktok.video.tiktokvideodownloader.data

import com.google.gson.annotations.SerializedName

data class Detail(
    @SerializedName("author")
    val author: Author?,

    @SerializedName("desc")
    val desc: String?,

    @SerializedName("create_time")
    val create_time: Long?,

    @SerializedName("video")
    val video: Video?,

    @SerializedName("music")
    val music: Music?
)
