// Stand-in for androidx.tvprovider (not served by Maven Central): the TvContractCompat members the app uses,
// delegating to the platform's android.media.tv.TvContract.
package androidx.tvprovider.media.tv;

import android.content.Context;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Build;

/**
 * This stub holds only the members the app uses; androidx's class has many more columns and
 * helpers.
 */
public final class TvContractCompat {
	private TvContractCompat() {}

	/** Asks the system to show an app channel on the home screen (API 26+; no-op before). */
	public static void requestChannelBrowsable(Context context, long channelId) {
		if (Build.VERSION.SDK_INT >= 26) {
			TvContract.requestChannelBrowsable(context, channelId);
		}
	}

	public static Uri buildChannelUri(long channelId) {
		return TvContract.buildChannelUri(channelId);
	}

	/**
	 * This stub needs the platform's API 26 method, whereas androidx's TvContractCompat builds
	 * this URI itself and also works on older levels.
	 */
	public static Uri buildPreviewProgramsUriForChannel(long channelId) {
		return TvContract.buildPreviewProgramsUriForChannel(channelId);
	}

	/**
	 * This also needs API 26 here, unlike in androidx.
	 */
	public static Uri buildPreviewProgramUri(long programId) {
		return TvContract.buildPreviewProgramUri(programId);
	}

	public static final class Channels {
		private Channels() {}

		public static final Uri CONTENT_URI = TvContract.Channels.CONTENT_URI;
		public static final String _ID = TvContract.Channels._ID;
		public static final String COLUMN_TYPE = TvContract.Channels.COLUMN_TYPE;
		public static final String TYPE_PREVIEW = TvContract.Channels.TYPE_PREVIEW;
		public static final String COLUMN_DISPLAY_NAME = TvContract.Channels.COLUMN_DISPLAY_NAME;
		public static final String COLUMN_DESCRIPTION = TvContract.Channels.COLUMN_DESCRIPTION;
		public static final String COLUMN_APP_LINK_INTENT_URI = TvContract.Channels.COLUMN_APP_LINK_INTENT_URI;
		public static final String COLUMN_INTERNAL_PROVIDER_ID = TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID;
		public static final String COLUMN_BROWSABLE = TvContract.Channels.COLUMN_BROWSABLE;
	}

	public static final class PreviewPrograms {
		private PreviewPrograms() {}

		public static final Uri CONTENT_URI = TvContract.PreviewPrograms.CONTENT_URI;
		public static final String _ID = TvContract.PreviewPrograms._ID;
		public static final String COLUMN_CHANNEL_ID = TvContract.PreviewPrograms.COLUMN_CHANNEL_ID;
		public static final String COLUMN_TYPE = TvContract.PreviewPrograms.COLUMN_TYPE;
		public static final int TYPE_MOVIE = TvContract.PreviewPrograms.TYPE_MOVIE;
		public static final String COLUMN_TITLE = TvContract.PreviewPrograms.COLUMN_TITLE;
		public static final String COLUMN_SHORT_DESCRIPTION = TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION;
		public static final String COLUMN_POSTER_ART_URI = TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI;
		public static final String COLUMN_POSTER_ART_ASPECT_RATIO = TvContract.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO;
		public static final int ASPECT_RATIO_2_3 = TvContract.PreviewPrograms.ASPECT_RATIO_2_3;
		public static final String COLUMN_INTENT_URI = TvContract.PreviewPrograms.COLUMN_INTENT_URI;
		public static final String COLUMN_INTERNAL_PROVIDER_ID = TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID;
	}
}
