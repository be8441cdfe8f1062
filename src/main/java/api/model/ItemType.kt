/*
 * Gson-mapped record of an item type, filled from the JSON keys id, short_title and title.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * toString prints the prefix Type instead of the data class default ItemType.
 */
data class ItemType(
    @SerializedName("id")          val id          : Int,
    @SerializedName("short_title") val short_title : String,
    @SerializedName("title")       val title       : String
) {
    // Printed under the API's type name
    override fun toString(): String = "Type(id=$id, short_title=$short_title, title=$title)"
}
