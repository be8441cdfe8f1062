/*
 * Holds one JSON object for Gson to parse, with each property bound to the key in its
 * SerializedName annotation.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class File(
    @SerializedName("codec") val codec: String,
    @SerializedName("file") val file: String,
    @SerializedName("h") val h: Int,
    @SerializedName("quality") val quality: String,
    @SerializedName("quality_id") val quality_id: Int,
    @SerializedName("w") val w: Int
)
