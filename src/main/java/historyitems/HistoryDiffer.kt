package historyitems

import androidx.recyclerview.widget.DiffUtil
import api.model.History

/**
 * Compares history entries for the paged list (an entry is one watched video, so the media id is
 * its identity) and holds what a tap on an entry does.
 */
class HistoryDiffer(private val onOpen: (History) -> Unit) : DiffUtil.ItemCallback<History>() {

    /**
     * Two entries that both lack media have equal (null) ids, so they count as the same item.
     */
    override fun areItemsTheSame(oldItem: History, newItem: History): Boolean =
        oldItem.media?.id == newItem.media?.id

    override fun areContentsTheSame(oldItem: History, newItem: History): Boolean = oldItem == newItem

    fun open(history: History) = onOpen(history)
}
