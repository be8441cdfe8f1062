/*
 * Gson record for a trailer: an integer id plus file and url strings.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class Trailer(
    @SerializedName("file") val file : String,
    @SerializedName("id")   val id   : Int,
    @SerializedName("url")  val url  : String
)
