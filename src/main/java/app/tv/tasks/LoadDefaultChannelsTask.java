package app.tv.tasks;

import android.app.job.JobParameters;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import androidx.tvprovider.media.tv.TvContractCompat;

import provider.ProviderUtils;

import data.ChannelUtils;

import model.Channel;

import logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import watch.kino.recommendations.SyncChannelJobService;

/**
 * Job work that compares the saved channels with the provider's row count and schedules a program
 * sync for every saved channel, then reports the job as finished to SyncChannelJobService.
 */
public final class LoadDefaultChannelsTask extends AsyncTask<Void, Void, Boolean> {
    public final Context context;

    public final JobParameters params;
    public final SyncChannelJobService service;

    public LoadDefaultChannelsTask(SyncChannelJobService syncChannelJobService, Context context, JobParameters jobParameters) {
        this.service = syncChannelJobService;
        this.params = jobParameters;
        this.context = context;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        Context context = this.context;
        ArrayList<Channel> channels = ChannelUtils.getChannels(context);
        // The cursor is used only for its row count and is closed at once; a null cursor counts as
        // 0.
        Cursor query = context.getContentResolver().query(TvContractCompat.Channels.CONTENT_URI, ProviderUtils.CHANNEL_PROJECTION, null, null, null);
        int count = query != null ? query.getCount() : 0;
        if (query != null) {
            query.close();
        }
        // This check only logs. For example, 3 saved channels and 5 provider rows log the message,
        // and the sync loop below runs either way.
        if (count >= channels.size() && !channels.isEmpty()) {
            Logger.debug("Already loaded default channels into the provider");
        }
        Iterator it = channels.iterator();
        while (it.hasNext()) {
            ProviderUtils.scheduleProgramSync(context, ((Channel) it.next()).id);
        }
        // The result is always true, so onPostExecute never asks for a reschedule.
        return true;
    }

    @Override
    public void onPostExecute(Boolean bool) {
        super.onPostExecute(bool);
        // The second argument is wantsReschedule, which is false for a true result.
        this.service.jobFinished(this.params, !bool.booleanValue());
    }
}
