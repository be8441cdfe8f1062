/*
 * Lists one season's episodes of a serial. The full item is fetched by id, the season with the
 * requested number is picked out, and an adapter renders that season's episodes. Choosing a row
 * remembers its position and opens the player, whose result goes to PlayerUtils. When load runs
 * again, the list returns to the remembered row, or else to the first unwatched episode.
 * episodeData stays null until a load succeeds, and both the adapter and play read it.
 */
package watch.kino.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wang.avi.AVLoadingIndicatorView;

import app.ui3.AppUtils;
import app.ui3.Dialogs;
import app.ui3.PlayerUtils;
import app.pool.PoolTask;
import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import watch.kino.App;
import watch.kino.model.ItemDetails;
import watch.kino.model.MediaItem;
import watch.kino.model.Season;
import watch.kino.model.VideoInfo;

/**
 * The episodes of one season of a serial (extras {@code id} and {@code season}): number, title,
 * length and a watched mark per row; a click plays the episode, and an episode played to its end
 * is marked watched on return.
 */
public class EpisodeActivity extends AppCompatActivity {

    /** The loaded serial and the season shown. */
    public static final class EpisodeData {
        /**
         * The whole item is kept because the player is opened with it, not with the season alone.
         */
        public final MediaItem item;
        public final Season season;

        public EpisodeData(MediaItem item, Season season) {
            this.item = item;
            this.season = season;
        }

        public MediaItem getItem() {
            return item;
        }

        public Season getSeason() {
            return season;
        }
    }

    public EpisodeData episodeData;
    /**
     * The row of the last episode played; it stays -1 until then, which makes load fall back to
     * the first unwatched episode.
     */
    public int selectedPosition = -1;
    public ListView listView;
    public AVLoadingIndicatorView loadingIndicator;
    public BaseAdapter adapter;
    public int itemId;
    public int seasonNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        listView = new ListView(this);
        loadingIndicator = new AVLoadingIndicatorView(this);
        root.addView(listView, new FrameLayout.LayoutParams(-1, -1));
        root.addView(loadingIndicator, new FrameLayout.LayoutParams(dp(48), dp(48), android.view.Gravity.CENTER));
        setContentView(root);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppUtils.setNavigationBarBlack(this);
        AppUtils.applyLoadingIndicator(this, loadingIndicator);

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // The count is zero while nothing is loaded, so the list asks for no rows before
                // episodeData exists.
                return episodeData == null || episodeData.getSeason().getEpisodes() == null ? 0 : episodeData.getSeason().getEpisodes().size();
            }

            @Override
            public Object getItem(int position) {
                return episodeData.getSeason().getEpisodes().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused only when it is a TextView, which is the only kind of
                // row this adapter creates.
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(EpisodeActivity.this);
                row.setPadding(dp(16), dp(12), dp(16), dp(12));
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                VideoInfo episode = (VideoInfo) getItem(position);
                // Status 1 is what counts as watched, here and in ProgressOf.
                boolean watched = episode.getWatching() != null && episode.getWatching().getStatus() != null && episode.getWatching().getStatus() == 1;
                // Duration is in seconds and rounded down to minutes: 2700 gives 45. Anything
                // under a minute gives 0, and the length is then left out.
                int minutes = episode.getDuration() != null ? episode.getDuration() / 60 : 0;
                String title = episode.getTitle() != null ? episode.getTitle() : "";
                // For example, a watched episode 3 of 45 minutes reads "✓ 3. Title (45 мин.)".
                row.setText((watched ? "✓ " : "") + episode.getNumber() + ". " + title + (minutes > 0 ? " (" + minutes + " мин.)" : ""));
                // Unwatched rows are bold and fully opaque; watched ones are normal weight and
                // dimmed to 60%.
                row.setTypeface(null, watched ? Typeface.NORMAL : Typeface.BOLD);
                row.setAlpha(watched ? 0.6f : 1f);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> play(position));

        itemId = getIntent().getIntExtra("id", 0);
        // Without the season extra, season 1 is used.
        seasonNumber = getIntent().getIntExtra("season", 1);
        if (itemId == 0) {
            finish();
            return;
        }
        load();
    }

    public final void load() {
        loadingIndicator.smoothToShow();
        App.api().getItemDetails(itemId).enqueue(new Callback<ItemDetails>() {
            @Override
            public void onResponse(Call<ItemDetails> call, Response<ItemDetails> response) {
                // A response that arrives after the screen started closing is dropped before any
                // view is touched.
                if (isFinishing()) return;
                loadingIndicator.smoothToHide();
                MediaItem item = response.body() != null ? response.body().getItem() : null;
                Season season = null;
                if (item != null && item.getSeasons() != null) {
                    for (Season s : item.getSeasons()) {
                        // The loop does not stop at a match, so if several seasons share the
                        // number, the last one wins.
                        if (s.getNumber() != null && s.getNumber() == seasonNumber) season = s;
                    }
                }
                // With no matching season, episodeData keeps its old value and only a message is
                // shown.
                if (season == null) {
                    Dialogs.showMessage(EpisodeActivity.this, "Серии не найдены!");
                    return;
                }
                episodeData = new EpisodeData(item, season);
                if (getSupportActionBar() != null) {
                    // The title joins the first part from getTitleParts with the season's own
                    // title, or with "Сезон N" when the season has none.
                    getSupportActionBar().setTitle(PlayerUtils.getTitleParts(item).first + " — " + (season.getTitle() != null && !season.getTitle().isEmpty() ? season.getTitle() : "Сезон " + seasonNumber));
                }
                adapter.notifyDataSetChanged();
                // This stays 0 when every episode is watched, so the list then starts at the top.
                int first = 0;
                for (int i = 0; i < season.getEpisodes().size(); i++) {
                    ProgressOf p = new ProgressOf(season.getEpisodes().get(i));
                    if (!p.watched) {
                        first = i;
                        break;
                    }
                }
                // A remembered row wins, so after a reload the list stays where the user last
                // played.
                listView.setSelection(selectedPosition >= 0 ? selectedPosition : first);
                listView.requestFocus();
            }

            @Override
            public void onFailure(Call<ItemDetails> call, Throwable t) {
                Logger.error(t, "getItemDetails");
                // The failure is logged even while closing; only the view steps are skipped then.
                if (isFinishing()) return;
                loadingIndicator.smoothToHide();
                Dialogs.showMessage(EpisodeActivity.this, "Ошибка загрузки серий!");
            }
        });
    }

    private static final class ProgressOf {
        final boolean watched;

        ProgressOf(VideoInfo episode) {
            watched = episode.getWatching() != null && episode.getWatching().getStatus() != null && episode.getWatching().getStatus() == 1;
        }
    }

    public final void play(int position) {
        if (episodeData == null) return;
        selectedPosition = position;
        VideoInfo episode = episodeData.getSeason().getEpisodes().get(position);
        // Without an episode number, the row's 1-based position is used, so row 0 plays episode 1.
        int number = episode.getNumber() != null ? episode.getNumber() : position + 1;
        PlayerUtils.openPlayer(this, episodeData.getItem(), seasonNumber, number, -1, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An episode played to its end is marked watched at once; the list is then reloaded.
        PlayerUtils.onPlayerResult(this, requestCode, resultCode, data, new PoolTask(this, 21));
    }

    private int dp(int v) {
        // Converts density-independent pixels to device pixels, dropping the fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
