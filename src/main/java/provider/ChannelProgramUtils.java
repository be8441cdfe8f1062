package provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.tvprovider.media.tv.TvContractCompat;

import java.util.List;

import logging.Logger;

import watch.kino.activity.InfoActivity;
import watch.kino.model.MediaItem;

/**
 * The preview programs of one home-screen channel: the old ones are removed and the given items
 * inserted; choosing one opens the item's details.
 */
public final class ChannelProgramUtils {
	private ChannelProgramUtils() {}

	public static void updatePrograms(Context context, List programs, long channelId) {
		// A channel not yet in the provider (-1) is left alone.
		if (channelId < 0) return;
		try {
			// Old programs are all deleted before any insert, so a failure midway leaves the
			// channel partly filled.
			context.getContentResolver().delete(TvContractCompat.buildPreviewProgramsUriForChannel(channelId), null, null);
			for (Object program : programs) {
				// A non-MediaItem element throws ClassCastException, which the catch below turns
				// into a logged, partial update.
				MediaItem item = (MediaItem) program;
				// Items without an id get no program.
				if (item.getId() == null) continue;
				ContentValues values = new ContentValues();
				values.put(TvContractCompat.PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
				values.put(TvContractCompat.PreviewPrograms.COLUMN_TYPE, TvContractCompat.PreviewPrograms.TYPE_MOVIE);
				values.put(TvContractCompat.PreviewPrograms.COLUMN_TITLE, item.getTitle());
				values.put(TvContractCompat.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, String.valueOf(item.getId()));
				if (item.getPosters() != null && item.getPosters().getUrl() != null) {
					values.put(TvContractCompat.PreviewPrograms.COLUMN_POSTER_ART_URI, item.getPosters().getUrl());
					// The 2:3 aspect ratio is set only together with a poster.
					values.put(TvContractCompat.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO,
							TvContractCompat.PreviewPrograms.ASPECT_RATIO_2_3);
				}
				// The launcher parses this as a VIEW (no action is given), which InfoActivity reads
				// from the data's last path segment.
				Intent open = new Intent(context, InfoActivity.class).putExtra("video_id", item.getId().intValue())
						.setData(Uri.parse(context.getPackageName() + "://item/" + item.getId()));
				values.put(TvContractCompat.PreviewPrograms.COLUMN_INTENT_URI, open.toUri(Intent.URI_INTENT_SCHEME));
				context.getContentResolver().insert(TvContractCompat.PreviewPrograms.CONTENT_URI, values);
			}
		} catch (RuntimeException e) {
			Logger.warn(e, "Cannot update programs of channel %s", channelId);
		}
	}
}
