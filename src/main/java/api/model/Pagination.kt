/*
 * Gson record holding the paging fields current, perpage, total and total_items, as read from
 * JSON.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class Pagination(
    @SerializedName("current")     val current     : Int,
    @SerializedName("perpage")     val perpage     : Int,
    @SerializedName("total")       val total       : Int,
    @SerializedName("total_items") val total_items : Int
)
