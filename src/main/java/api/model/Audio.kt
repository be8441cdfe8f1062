package api.model

import com.google.gson.annotations.SerializedName
import watch.kino.model.ItemSummary

/**
 * One audio track of a history entry's media. author (the studio) and translation (the kind of
 * voice-over) are {id, title} objects and may be absent, so they are nullable.
 */
data class Audio(
	@SerializedName("id")          val id          : Int,
	@SerializedName("index")       val index       : Int,
	@SerializedName("lang")        val lang        : String,
	@SerializedName("codec")       val codec       : String,
	@SerializedName("channels")    val channels    : Int,
	@SerializedName("type")        val type        : String,
	@SerializedName("author")      val author      : ItemSummary?,
	@SerializedName("translation") val translation : ItemSummary?,
	@SerializedName("role")        val role        : String
)
