/*
 * Gson target for one media entry, holding lists of Audio, File and Subtitle objects alongside
 * counts, duration, numbering fields and a thumbnail string.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * No field has a default, so a direct constructor call must supply all eleven values.
 */
data class Media(
    @SerializedName("ac3")       val ac3       : Int,
    @SerializedName("audios")    val audios    : List<Audio>,
    @SerializedName("duration")  val duration  : Int,
    @SerializedName("files")     val files     : List<File>,
    @SerializedName("id")        val id        : Int,
    @SerializedName("number")    val number    : Int,
    @SerializedName("snumber")   val snumber   : Int,
    @SerializedName("subtitles") val subtitles : List<Subtitle>,
    @SerializedName("thumbnail") val thumbnail : String,
    @SerializedName("title")     val title     : String,
    @SerializedName("tracks")    val tracks    : Int
)
