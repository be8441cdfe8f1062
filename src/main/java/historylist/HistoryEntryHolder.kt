/*
 * Holds one history row's views and fills them from a History entry. bind sets the texts, watch
 * progress, image and both click actions, while clear empties all of them for a row whose entry is
 * not loaded. A tap on the row goes to the differ's open action, and the button goes to the
 * callback's clear action.
 */
package historylist

import android.text.format.DateFormat
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.model.History
import app.ui3.AppUtils
import com.bumptech.glide.Glide
import historyitems.HistoryDiffer
import historyitems.HistoryItemCallback
import watch.kino.R
import java.util.Date

/**
 * One history row: the video's still (or the poster), the title, which episode or part and when it
 * was last watched, and how far.
 */
class HistoryEntryHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each id must exist in the row layout, or the holder throws when it is created.
     */
    private val thumbnail: ImageView = view.findViewById(R.id.thumbnail)!!
    private val title: TextView = view.findViewById(R.id.title)!!
    private val subtitle: TextView = view.findViewById(R.id.subtitle)!!
    private val progress: ProgressBar = view.findViewById(R.id.progress)!!
    private val clearButton: ImageButton = view.findViewById(R.id.delete)!!

    init {
        AppUtils.addFocusScaleListener(itemView, 8f)
    }

    fun bind(history: History, differ: HistoryDiffer, callback: HistoryItemCallback) {
        val item = history.item
        val media = history.media
        // Only the text before the first slash is kept, so "A / B" shows as "A". An entry with no
        // item gets an empty title.
        title.text = item?.title?.split("/")?.get(0)?.trim().orEmpty()
        // A season number above 0 selects the episode form. Otherwise the part number is shown
        // only from part 2 on, so a one-part film shows just the date.
        val where = when {
            media == null -> ""
            media.snumber > 0 -> "Сезон ${media.snumber}, серия ${media.number}" +
                (if (media.title.isNullOrBlank()) "" else " — ${media.title}")
            media.number > 1 -> "Часть ${media.number}"
            else -> ""
        }
        // last_seen is in seconds, and times 1000 gives the milliseconds that Date expects. It is
        // formatted with the device's date and time settings.
        val seen = DateFormat.getDateFormat(itemView.context).format(Date(history.last_seen * 1000L)) + " " +
            DateFormat.getTimeFormat(itemView.context).format(Date(history.last_seen * 1000L))
        subtitle.text = if (where.isEmpty()) seen else "$where\n$seen"
        val duration = media?.duration ?: 0
        // Progress is in thousandths of the duration, with the watch time clamped to 0..duration.
        // A time of 300 with a duration of 1200 gives 250, and no duration gives 0.
        progress.progress = if (duration > 0) (1000L * history.time.coerceIn(0, duration) / duration).toInt() else 0
        // An empty or missing still falls back to the poster. With neither, the placeholder is set
        // directly.
        val url = media?.thumbnail?.takeIf { it.isNotEmpty() } ?: item?.posters?.medium
        if (url.isNullOrEmpty()) {
            thumbnail.setImageResource(R.drawable.poster_placeholder)
        } else {
            Glide.with(itemView).load(url).placeholder(R.drawable.poster_placeholder).centerCrop().into(thumbnail)
        }
        itemView.setOnClickListener { differ.open(history) }
        clearButton.setOnClickListener { callback.clear(history) }
    }

    fun clear() {
        title.text = ""
        subtitle.text = ""
        progress.progress = 0
        thumbnail.setImageResource(R.drawable.poster_placeholder)
        // Removing both listeners stops an emptied row from acting on the entry it showed before.
        itemView.setOnClickListener(null)
        clearButton.setOnClickListener(null)
    }
}
