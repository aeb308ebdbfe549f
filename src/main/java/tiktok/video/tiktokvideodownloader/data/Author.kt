/*
 * Holds the author of a Detail, mapped by Gson from snake_case keys. Each field may be null.
 */
package tiktok.video.tiktokvideodownloader.data

import com.google.gson.annotations.SerializedName

data class Author(
    @SerializedName("nickname")
    val nickname: String?,

    @SerializedName("signature")
    val signature: String?,

    @SerializedName("unique_id")
    val unique_id: String?,

    @SerializedName("avatar_300x300")
    val avatar_300x300: Avatar?
)
