/*
 * Gson record for one track entry with artists, title and url strings.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class Tracklist(
    @SerializedName("artists") val artists : String,
    @SerializedName("title")   val title   : String,
    @SerializedName("url")     val url     : String
)
