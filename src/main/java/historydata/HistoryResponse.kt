package historydata

import api.model.History
import api.model.Pagination
import com.google.gson.annotations.SerializedName

/**
 * One page of the watch history. The clear-for-* calls answer with the status alone, so history and
 * pagination are nullable.
 */
data class HistoryResponse(
	@SerializedName("status")     val status     : Int,
	@SerializedName("history")    val history    : List<History>?,
	@SerializedName("pagination") val pagination : Pagination?
)
