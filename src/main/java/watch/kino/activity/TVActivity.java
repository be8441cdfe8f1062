/*
 * Lists TV channels in a grid. onCreate sets up the toolbar, grid, pull-to-refresh and loading
 * indicator, then requests the channel list through getTV() with a ResponseCallback. loadChannels
 * repeats that request on refresh. showChannels stores the list in the shared AppState and builds
 * the adapter from it, and both the long-press menu and playChannel look channels up in that same
 * list. showChannelsError keeps the current grid and shows the retry message only when there is
 * nothing to show. Back scrolls to the top before it leaves.
 */
package watch.kino.activity;

import listeners.ItemClickListener;
import listeners.RefreshListener;
import listeners.ResponseCallback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.Date;
import java.util.List;

import android.content.ActivityNotFoundException;

import com.google.android.material.snackbar.Snackbar;

import app.ui3.AppUtils;

import app.search.ui.ResultsAdapter;

import app.dispatch.DispatchRunnable;

import watch.kino.App;
import watch.kino.R;
import watch.kino.api.ApiInterface;
import watch.kino.model.AppState;
import watch.kino.model.AuthToken;
import watch.kino.model.Channel;

import logging.Logger;

public class TVActivity extends AppCompatActivity {
    public GridView gridView;
    /**
     * Shared state from App.getSettings(); it holds the channel list that menu actions and
     * playback index into.
     */
    public AppState appState;
    public ApiInterface apiService;
    public ResultsAdapter gridAdapter;
    public Toolbar toolbar;
    public SwipeRefreshLayout refreshLayout;
    public AVLoadingIndicatorView loadingIndicator;

    @Override
    public final void onBackPressed() {
        // If the grid is not at its first row, Back only scrolls to the top and posts a follow-up
        // runnable. A further Back at the top closes the activity.
        if (gridView.getFirstVisiblePosition() != 0){
            Logger.log("Scroll to top");
            gridView.smoothScrollToPosition(0);
            gridView.post(new DispatchRunnable(this, 6));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int id = item.getItemId();
        switch (id) {
            case R.id.context_menu_open_vlc:
                // info.id is the row id reported by the adapter. It is used directly as an index
                // into the AppState channel list.
                int index = (int) info.id;
                Channel channel = (Channel) this.appState.getChannels().get(index);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(channel.getUrl()));
                i.setDataAndType(Uri.parse(channel.getUrl()), "video/*");
                // Shows a chooser titled from a string resource, so the user picks any app that
                // handles the video stream.
                startActivity(Intent.createChooser(i, getString(R.string.open_with_vlc)));
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv);

        gridView = findViewById(R.id.gridview);
        AppUtils.setupListFocusEffects(gridView, null);
        loadingIndicator = findViewById(R.id.loadingIndicator);
        TextView tryMessage = findViewById(R.id.try_message);
        toolbar = findViewById(R.id.my_toolbar);
        refreshLayout = findViewById(R.id.refresh);
        AppUtils.setNavigationBarBlack(this);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (null != ab) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        apiService = App.getApi();

        appState = App.getSettings();
        AuthToken authToken = App.getSessionModel(getApplicationContext());
        // Logs when the stored session token expires.
        Logger.log("token expired - " + new Date(authToken.getExpiresAt()));

        AppUtils.applyLoadingIndicator(this, loadingIndicator);
        loadingIndicator.smoothToShow();

        gridView.setOnItemClickListener(new ItemClickListener(this, 3));
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        AppUtils.checkVersionChange(this);

        // Enables the long-press menu, which onCreateContextMenu inflates only for the grid.
        registerForContextMenu(this.gridView);

        loadingIndicator.smoothToShow();
        final long startTime2 = System.currentTimeMillis();
        // Each request carries its own start time to the callback.
        apiService.getTV().enqueue(new ResponseCallback(this, startTime2, 4));
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == R.id.gridview) {
            getMenuInflater().inflate(R.menu.shows_menu, menu);
        }
    }

    /** The channel list again (pull-to-refresh). */
    public final void loadChannels() {
        // Shows the pull-to-refresh spinner until showChannels or showChannelsError clears it.
        refreshLayout.setRefreshing(true);
        apiService.getTV().enqueue(new ResponseCallback(this, System.currentTimeMillis(), 4));
    }

    /** Fills the grid with the loaded channels; they are kept in the app state for the menu. */
    public final void showChannels(List<Channel> channels) {
        // The adapter is built from the list read back from AppState, so the grid positions match
        // the list the menu and playChannel use.
        appState.setChannels(channels);
        gridAdapter = new ResultsAdapter(this, appState.getChannels());
        gridView.setAdapter(gridAdapter);
        // An empty result shows the try message instead of an empty grid.
        findViewById(R.id.try_message).setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
        refreshLayout.setRefreshing(false);
        loadingIndicator.smoothToHide();
    }

    public final void showChannelsError() {
        // After a failed load the old grid stays; the message appears only if no adapter exists
        // yet or it is empty.
        findViewById(R.id.try_message).setVisibility(gridAdapter == null || gridAdapter.isEmpty() ? View.VISIBLE : View.GONE);
        refreshLayout.setRefreshing(false);
        loadingIndicator.smoothToHide();
    }

    /** Opens a channel's stream in a video player. */
    public final void playChannel(int position) {
        List<Channel> channels = appState.getChannels();
        // Out-of-range positions and channels without a URL are ignored silently; for example,
        // position 5 in a list of 5 returns.
        if (position < 0 || position >= channels.size() || channels.get(position).getUrl() == null) return;
        Channel channel = channels.get(position);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse(channel.getUrl()), "video/*");
        // The channel title goes along as a "title" extra for players that read it.
        i.putExtra("title", channel.getTitle());
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            // When no app can play the stream, a warning is logged and a long snackbar asks the
            // user to install a video player.
            Logger.warn(e, "No player for %s", channel.getUrl());
            Snackbar.make(gridView, "Please install any video player (MX Player for example)!", Snackbar.LENGTH_LONG).show();
        }
    }
}
