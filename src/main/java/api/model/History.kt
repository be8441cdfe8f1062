/*
 * Gson-bound record linking an Item to a Media, with integer counter, time and seen fields. Kotlin
 * calls that omit deleted get false.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class History(
    @SerializedName("counter") val counter: Int,
    @SerializedName("first_seen") val first_seen: Int,
    @SerializedName("item") val item: Item,
    @SerializedName("last_seen") val last_seen: Int,
    @SerializedName("media") val media: Media,
    @SerializedName("time") val time: Int,
    @SerializedName("deleted") val deleted: Boolean = false
)
