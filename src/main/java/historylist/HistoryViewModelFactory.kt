/*
 * Creates HistoryViewModel with the API client it was given. Any other requested class throws
 * IllegalArgumentException.
 */
package historylist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import watch.kino.api.ApiInterface

/** Builds HistoryViewModel with the app's API client. */
class HistoryViewModelFactory(private val api: ApiInterface) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The unchecked cast holds because the class check has just passed.
        if (modelClass.isAssignableFrom(HistoryViewModel::class.java)) return HistoryViewModel(api) as T
        throw IllegalArgumentException("Unknown view model " + modelClass.name)
    }
}
