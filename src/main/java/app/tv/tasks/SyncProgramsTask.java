/*
 * Job work that refreshes programs for each channel id given to execute, provided that id matches
 * a saved channel. Afterwards it schedules the next sync for the constructor's channelId, clears
 * the service's currentTask and reports the job finished. The id used for rescheduling is
 * independent of the ids given to execute.
 */
package app.tv.tasks;

import android.app.job.JobParameters;
import android.content.Context;
import android.os.AsyncTask;

import provider.ChannelProgramUtils;
import provider.ProviderUtils;

import data.ChannelUtils;

import model.Channel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import watch.kino.recommendations.SyncProgramsJobService;

public final class SyncProgramsTask extends AsyncTask<Long, Void, Boolean> {
    public final Context context;
    /**
     * Used only in onPostExecute; it does not choose which channels doInBackground updates.
     */
    public final long channelId;

    public final JobParameters params;
    public final SyncProgramsJobService service;

    public SyncProgramsTask(SyncProgramsJobService syncProgramsJobService, Context context, long channelId, JobParameters jobParameters) {
        this.service = syncProgramsJobService;
        this.channelId = channelId;
        this.params = jobParameters;
        this.context = context;
    }

    @Override
    public Boolean doInBackground(Long... channelIds) {
        for (Long channelId : Arrays.asList(channelIds)) {
            long longValue = channelId.longValue();
            Context context = this.context;
            // The saved channel list is reloaded for every id.
            ArrayList<Channel> channels = ChannelUtils.getChannels(context);
            Iterator it = channels.iterator();
            Channel channel = null;
            // A linear search where the first channel with a matching id wins; channel stays null
            // if none matches.
            while (true) {
                if (it.hasNext()) {
                    Channel candidate = (Channel) it.next();
                    if (candidate.id == longValue) {
                        channel = candidate;
                        break;
                    }
                } else {
                    break;
                }
            }
            // Ids with no saved channel are skipped without any log.
            if (channel != null) {
                ChannelProgramUtils.updatePrograms(context, ChannelUtils.loadPrograms(context, channelId.longValue()), longValue);
            }
        }
        // Always true, even if no id matched, so no reschedule is requested.
        return true;
    }

    @Override
    public void onPostExecute(Boolean bool) {
        super.onPostExecute(bool);
        SyncProgramsJobService syncProgramsJobService = this.service;
        // The stored channelId is passed as the id to schedule.
        ProviderUtils.scheduleProgramSync(syncProgramsJobService, this.channelId);
        // currentTask is cleared before jobFinished is called.
        syncProgramsJobService.currentTask = null;
        syncProgramsJobService.jobFinished(this.params, !bool.booleanValue());
    }
}
