package historylist

import androidx.paging.PagingSource
import androidx.paging.PagingState
import api.model.History
import retrofit2.HttpException
import watch.kino.api.ApiInterface
import java.io.IOException

/** The watch history page by page (v1/history, 10 per page), most recent first; pages count from 1. */
class HistoryPagingSource(private val api: ApiInterface) : PagingSource<Int, History>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, History> {
        // The first load has no key and starts at page 1.
        val page = params.key ?: 1
        return try {
            val response = api.getListData(page)
            val body = response.body()
            // A failed response or a missing body becomes an error, which the list's retry can
            // load again.
            if (!response.isSuccessful || body == null) return LoadResult.Error(HttpException(response))
            // Entries flagged deleted are dropped, so a page may hold fewer than 10 entries or
            // none.
            val entries = body.history.orEmpty().filter { !it.deleted }
            // total is read as the page count; without pagination the current page counts as the
            // last.
            val pages = body.pagination?.total ?: page
            LoadResult.Page(
                data = entries,
                prevKey = if (page > 1) page - 1 else null,
                nextKey = if (page < pages) page + 1 else null,
            )
        } catch (e: IOException) {
            LoadResult.Error(e)
        } catch (e: HttpException) {
            LoadResult.Error(e)
        }
    }

    /** After a refresh the list starts again at the page that held the entry nearest the anchor. */
    override fun getRefreshKey(state: PagingState<Int, History>): Int? {
        val anchor = state.anchorPosition ?: return null
        val page = state.closestPageToPosition(anchor) ?: return null
        // prevKey + 1 is the page's own number, e.g. prevKey 2 gives 3; page 1 has no prevKey, so
        // nextKey - 1 gives it.
        return page.prevKey?.plus(1) ?: page.nextKey?.minus(1)
    }
}
