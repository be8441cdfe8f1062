/*
 * Handles a click on an entry of the downloads screen in one of two ways, chosen by the action
 * code fixed at construction. Both paths cast the holder's activity to DownloadsActivity and parse
 * the download request's id and data with DownloadData to get the title. Action 0 shows a dialog
 * whose confirm action is a ContextAction carrying this download. Any other code builds a
 * one-entry playlist from the request and starts PlayerActivity, handing over the settings through
 * the App instance rather than the intent.
 */
package app.ui2;

import holders.ActivityHolder;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.ui3.Dialogs;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadRequest;

import data.DownloadData;

import actions.ContextAction;

import watch.kino.App;
import watch.kino.R;
import watch.kino.activity.PlayerActivity;
import watch.kino.download.DownloadsActivity;
import watch.kino.model.PlayerSettings;
import watch.kino.model.PlaylistEntry;
import watch.kino.model.Playlist;

public final class DownloadActionListener implements View.OnClickListener {
    public final ActivityHolder owner;
    public final int action;

    public final Download download;

    public DownloadActionListener(ActivityHolder owner, Download download, int action) {
        this.action = action;
        this.owner = owner;
        this.download = download;
    }

    @Override
    public final void onClick(View view) {
        Download download = this.download;
        ActivityHolder owner = this.owner;
        // Action 0 opens a confirmation dialog; any other action opens the player.
        switch (action) {
            case 0: {
                // The cast throws ClassCastException if the holder's activity is not a
                // DownloadsActivity.
                Context activity = (DownloadsActivity) owner.activity;
                // The dialog texts come from app string resources. The message
                // includes the title read from the request data.
                String dialogTitle = activity.getString(R.string.download_delete_title);
                DownloadRequest request = download.request;
                byte[] data = request.data;
                Dialogs.show(activity, dialogTitle,
                        activity.getString(R.string.download_delete_message, (String) DownloadData.parse(request.id, data).title),
                        activity.getString(R.string.download_delete), activity.getString(R.string.download_delete_cancel), false,
                        new ContextAction(activity, download, 18, false));
                return;
            }
            default: {
                Context activity = (DownloadsActivity) owner.activity;
                DownloadRequest request = download.request;
                byte[] data = request.data;
                DownloadData info = DownloadData.parse(request.id, data);
                PlaylistEntry file = new PlaylistEntry();
                String title = (String) info.title;
                file.setTitle(title);
                // URL, id and stream keys are copied from the stored request, so the entry points
                // at the downloaded content with the same stream subset that the request lists.
                file.setUrl(request.uri.toString());
                file.setId(request.id);
                file.setStreamKeys(request.streamKeys);
                file.setPosition(0);
                PlayerSettings movie = new PlayerSettings();
                movie.setTitle(title);
                movie.setPlaylist(new Playlist(file));
                // The movie is stored on the App instance before the activity starts, because the
                // intent below carries no extras.
                App.getInstance().setCurrentMovie(movie);
                activity.startActivity(new Intent(activity, PlayerActivity.class));
                return;
            }
        }
    }
}
