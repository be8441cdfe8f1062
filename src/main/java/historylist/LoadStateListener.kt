package historylist

import android.view.View
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import watch.kino.history.HistoryActivity

/**
 * HistoryActivity's loading UI from the paged list's load states: the spinner on the first load,
 * the pull-to-refresh spinner stopped when it ends, "empty" when there is no history, and the error
 * with a retry button when a page failed.
 */
class LoadStateListener(private val activity: HistoryActivity) : (CombinedLoadStates) -> Unit {

    override fun invoke(states: CombinedLoadStates) {
        val binding = activity.binding
        val refresh = states.refresh
        if (refresh is LoadState.Loading) {
            // A pull-to-refresh shows its own spinner, so the centre one stays hidden then.
            if (!binding.swipeRefresh.isRefreshing) binding.loadingIndicator.smoothToShow()
        } else {
            binding.loadingIndicator.smoothToHide()
            binding.swipeRefresh.isRefreshing = false
        }
        // A refresh error is preferred over an append error.
        val error = (refresh as? LoadState.Error) ?: (states.append as? LoadState.Error)
        val count = activity.historyListAdapter.itemCount
        // Empty only when the refresh finished, no pages remain and no rows were kept, so
        // filtered-out pages do not show "empty" early.
        val empty = refresh is LoadState.NotLoading && states.append.endOfPaginationReached && count == 0
        binding.tryMessage.text = if (error != null) "Не удалось загрузить историю" else "История пуста"
        // An error over rows already shown keeps them and shows only the retry button.
        binding.tryMessage.visibility = if (empty || (error != null && count == 0)) View.VISIBLE else View.GONE
        binding.historyRetry.visibility = if (error != null) View.VISIBLE else View.GONE
    }
}
