package historylist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import api.model.History
import kotlinx.coroutines.flow.Flow
import logging.Logger
import retrofit2.awaitResponse
import watch.kino.api.ApiInterface

/** HistoryActivity's paged history, kept across configuration changes, and the clear actions. */
class HistoryViewModel(private val api: ApiInterface) : ViewModel() {

    /**
     * cachedIn keeps the loaded pages in viewModelScope, so a collector after rotation gets them
     * without reloading.
     */
    private val flow: Flow<PagingData<History>> =
        Pager(PagingConfig(pageSize = 10, enablePlaceholders = false)) { HistoryPagingSource(api) }
            .flow
            .cachedIn(viewModelScope)

    fun getFlow(): Flow<PagingData<History>> = flow

    /**
     * Drops history entries: CLEAR_MEDIA the entry's video, CLEAR_SEASON every episode of its
     * season (the season's id comes from the item's details), CLEAR_ITEM the whole film or series.
     * True when the server took it.
     */
    suspend fun clear(scope: Int, history: History): Boolean = try {
        // Any scope other than CLEAR_MEDIA or CLEAR_SEASON clears the whole item.
        when (scope) {
            CLEAR_MEDIA -> api.clearMediaHistory(history.media.id).isSuccessful
            CLEAR_SEASON -> {
                // A non-success answer gives a null body, which ends in false below.
                val details = api.getItemDetails(history.item.id).awaitResponse().body()
                // The season is matched by number, not position; no match means nothing is cleared
                // and the result is false.
                val season = details?.item?.seasons?.firstOrNull { it.number == history.media.snumber }
                season?.id != null && api.clearSeasonHistory(season.id).isSuccessful
            }
            else -> api.clearItemHistory(history.item.id).isSuccessful
        }
    } catch (e: Exception) {
        // Any failure, network included, is logged and becomes false, so the caller shows its
        // error.
        Logger.error(e, "clear history %s", scope)
        false
    }

    companion object {
        const val CLEAR_MEDIA = 0
        const val CLEAR_SEASON = 1
        const val CLEAR_ITEM = 2
    }
}
