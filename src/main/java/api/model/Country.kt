/*
 * One country as Gson reads it: a numeric id and its title.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class Country(
	@SerializedName("id")    val id    : Int,
	@SerializedName("title") val title : String
)
