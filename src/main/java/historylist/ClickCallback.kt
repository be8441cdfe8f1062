package historylist

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import api.model.History
import app.ui3.Dialogs
import kotlinx.coroutines.launch
import watch.kino.history.HistoryActivity

/**
 * HistoryActivity's per-entry callbacks by kind; kind 0 is the clear button: it asks what to clear
 * (this episode, its season or the whole series; this part or the whole film), clears it and
 * reloads the list. An entry being cleared sits in selectedIds until the server answers.
 */
class ClickCallback(private val activity: HistoryActivity, private val kind: Int) : (History) -> Unit {

    override fun invoke(history: History) {
        // Only kind 0 acts, and no dialog is shown over a finishing activity.
        if (kind != 0 || activity.isFinishing) return
        val media = history.media ?: return
        val scopes = ArrayList<Int>()
        val labels = ArrayList<String>()
        // A positive season number marks a series episode; anything else gets the film choices.
        if (media.snumber > 0) {
            scopes += HistoryViewModel.CLEAR_MEDIA; labels += "Только эту серию"
            scopes += HistoryViewModel.CLEAR_SEASON; labels += "Весь сезон ${media.snumber}"
            scopes += HistoryViewModel.CLEAR_ITEM; labels += "Весь сериал"
        } else {
            scopes += HistoryViewModel.CLEAR_MEDIA; labels += "Только эту часть"
            scopes += HistoryViewModel.CLEAR_ITEM; labels += "Весь фильм"
        }
        AlertDialog.Builder(activity)
            .setTitle("Удалить из истории")
            .setItems(labels.toTypedArray()) { dialog, which ->
                dialog.dismiss()
                // scopes and labels are filled in step, so the tapped row's index picks its scope.
                clear(scopes[which], history)
            }
            .setNegativeButton("Отменить", null)
            .show()
    }

    private fun clear(scope: Int, history: History) {
        val key = history.media.id
        // A second clear of the same video while one is pending does nothing.
        if (!activity.selectedIds.add(key)) return
        activity.lifecycleScope.launch {
            val done = activity.viewModel.clear(scope, history)
            // Removed before the finishing check, so the id never stays stuck in the set.
            activity.selectedIds.remove(key)
            if (activity.isFinishing) return@launch
            // On success the list is reloaded from the server; the entry is not removed locally.
            if (done) activity.historyListAdapter.refresh() else Dialogs.showMessage(activity, "Ошибка!")
        }
    }
}
