/*
 * A paged adapter for the history rows. The same HistoryDiffer compares entries for the pager and
 * opens them when a row is tapped.
 */
package historylist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import api.model.History
import historyitems.HistoryDiffer
import historyitems.HistoryItemCallback
import watch.kino.R

/** The history rows: a tap opens the entry, the button clears it. */
class HistoryListAdapter(
    private val historyDiffer: HistoryDiffer,
    private val historyItemCallback: HistoryItemCallback,
) : PagingDataAdapter<History, HistoryEntryHolder>(historyDiffer) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryEntryHolder =
        HistoryEntryHolder(LayoutInflater.from(parent.context).inflate(R.layout.history_item, parent, false))

    override fun onBindViewHolder(holder: HistoryEntryHolder, position: Int) {
        // getItem returns null for a row that is not loaded yet, and that holder is emptied
        // instead of bound.
        val history = getItem(position) ?: return holder.clear()
        holder.bind(history, historyDiffer, historyItemCallback)
    }
}
