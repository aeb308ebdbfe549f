/*
 * Gson-mapped music track with title, owner nickname and play URLs, each nullable.
 */
package tiktok.video.tiktokvideodownloader.data

import com.google.gson.annotations.SerializedName

data class Music(
    @SerializedName("title")
    val title: String?,

    @SerializedName("owner_nickname")
    val owner_nickname: String?,

    @SerializedName("play_url")
    val play_url: MusicUrl?
)
