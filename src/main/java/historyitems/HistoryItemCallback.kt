package historyitems

import api.model.History

/** What an entry's clear button does. */
class HistoryItemCallback(private val onClear: (History) -> Unit) {

    /**
     * Only forwards the entry; whoever built this decides what clearing means.
     */
    fun clear(history: History) = onClear(history)
}
