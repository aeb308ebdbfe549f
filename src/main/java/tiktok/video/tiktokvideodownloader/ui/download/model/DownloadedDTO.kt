/*
 * Carries one saved file's path, name and extension, which Gson serializes under the keys url,
 * name and extension and which can be passed between components as a Parcelable. writeToParcel and
 * createFromParcel must keep the same field order, url then name then extension, or the values
 * land in the wrong fields.
 */
package tiktok.video.tiktokvideodownloader.ui.download.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DownloadedDTO(
    @SerializedName("url") val url: String,
    @SerializedName("name") private val name: String,
    @SerializedName("extension") val extension : String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeString(name)
        parcel.writeString(extension)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DownloadedDTO> {
        override fun createFromParcel(parcel: Parcel): DownloadedDTO {
            // A null string in the parcel makes !! throw NullPointerException.
            return DownloadedDTO(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<DownloadedDTO?> {
            return arrayOfNulls(size)
        }
    }
}
