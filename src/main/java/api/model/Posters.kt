/*
 * Gson record of four poster strings keyed big, medium, small and wide; each is nullable and
 * defaults to an empty string.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class Posters(
    @SerializedName("big")    val big    : String? = "",
    @SerializedName("medium") val medium : String? = "",
    @SerializedName("small")  val small  : String? = "",
    @SerializedName("wide")   val wide   : String? = ""
)
