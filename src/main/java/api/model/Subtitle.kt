/*
 * Gson record for one subtitle: an embed flag, file and lang strings, and an integer shift.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class Subtitle(
    @SerializedName("embed") val embed : Boolean,
    @SerializedName("file")  val file  : String,
    @SerializedName("lang")  val lang  : String,
    @SerializedName("shift") val shift : Int
)
