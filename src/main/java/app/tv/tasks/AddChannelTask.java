/*
 * Adds one channel to the TV provider on a background thread and records the id that comes back on
 * the channel. It then saves the channel locally, asks for the channel to be made browsable,
 * schedules a program sync and pushes the channel's stored programs into the provider.
 */
package app.tv.tasks;

import android.content.Context;
import android.os.AsyncTask;

import androidx.tvprovider.media.tv.TvContractCompat;

import model.Channel;

import provider.ChannelProgramUtils;
import provider.ProviderUtils;

import data.ChannelUtils;

import logging.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class AddChannelTask extends AsyncTask<Channel, Void, Long> {
    public final Context context;
    public final Context service;

    public AddChannelTask(Context service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public Long doInBackground(Channel... channels) {
        // This stays -1 unless exactly one channel is given and ProviderUtils.addChannel returns.
        long result = -1;
        Context context = this.context;
        try {
            List<Channel> asList = Arrays.asList(channels);
            // Zero or several channels do nothing.
            if (asList.size() == 1) {
                Channel channel = asList.get(0);
                Objects.requireNonNull(channel);
                long channelId = ProviderUtils.addChannel(context, channel);
                result = channelId;
                // The id is stored and saved even when it is -1.
                channel.id = channelId;
                ChannelUtils.saveChannel(context, channel);
                // A failed browsable request is only logged, and the sync and program steps still
                // run.
                if (channelId != -1 && !ProviderUtils.isBrowsable(context, channelId)) {
                    try {
                        TvContractCompat.requestChannelBrowsable(context, channelId);
                        Logger.debug("Requested browsable for channel %s", Long.valueOf(channelId));
                    } catch (Exception e) {
                        Logger.warn(e, "Failed to request browsable for channel %s", Long.valueOf(channelId));
                    }
                }
                // The sync is scheduled with the service context, not with context.
                ProviderUtils.scheduleProgramSync(this.service, channelId);
                // Programs are loaded only for a positive id.
                if (channelId > 0) {
                    ChannelProgramUtils.updatePrograms(context, ChannelUtils.loadPrograms(context, channelId), channelId);
                }
            }
        } catch (Exception e) {
            // Any failure is swallowed; if it comes after addChannel, the returned id is still the
            // provider id.
            Logger.error(e);
        }
        return Long.valueOf(result);
    }

    @Override
    public void onPostExecute(Long result) {
        super.onPostExecute(result);
    }
}
