/*
 * Robolectric tests of the TV features after signing in: the channel grid and the player intents
 * it sends, the poster loading of recycled ResultsAdapter rows, and the sync jobs behind the
 * home-screen channel. The helpers stand in for the system. params builds JobParameters from a
 * scheduled JobInfo, pending reads a job back from JobScheduler, and programs collects every
 * insert into the preview-programs table that Robolectric's content resolver has recorded. The job
 * test schedules the sync and runs the channel job. It then opens a program's card from that
 * program's intent, runs the programs job, and checks the second batch of programs and the job
 * still pending.
 */
package watch.kino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.tvprovider.media.tv.TvContractCompat;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.search.ui.ResultsAdapter;
import data.ChannelUtils;
import provider.ProviderUtils;
import sync.SyncScheduler;
import watch.kino.R;
import watch.kino.StandIn;
import watch.kino.model.Channel;
import watch.kino.recommendations.SyncChannelJobService;
import watch.kino.recommendations.SyncProgramsJobService;

@RunWith(RobolectricTestRunner.class)
public class TVActivityTest {
	Context context;

	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
		StandIn.signIn(context);
	}

	@Test
	public void theChannelsAreListedAndOneOpensInAPlayer() throws Exception {
		TVActivity tv = Robolectric.buildActivity(TVActivity.class).setup().get();
		GridView grid = tv.gridView;
		// The wait needs exactly three channels in the adapter.
		StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

		// Position 1, the second channel, must play media/tv/2.m3u8; the long press below uses the
		// first row and gets 1.m3u8.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, grid.getAdapter().getItemId(1));
		Intent play = shadowOf(tv).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(StandIn.server.baseUrl() + "media/tv/2.m3u8", play.getData().toString());
		assertEquals("video/*", play.getType());

		// A long press offers the stream to any video player through the chooser.
		grid.showContextMenuForChild(grid.getChildAt(0));
		// The first item of the dialog shown for the long press is the one that leads to the
		// chooser.
		shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent chooser = shadowOf(tv).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual view intent in EXTRA_INTENT.
		Intent open = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(StandIn.server.baseUrl() + "media/tv/1.m3u8", open.getData().toString());
	}

	@Test
	public void aRecycledRowOfAChannelWithoutLogoShowsNoOtherLogo() throws Exception {
		// A logo address no row has loaded yet, so its load is still on its way.
		Channel withLogo = new Gson().fromJson("{\"logo\":{\"url\":\"" + StandIn.server.baseUrl()
				+ "media/logo/1.png?" + System.nanoTime() + "\"}}", Channel.class);
		ResultsAdapter adapter = new ResultsAdapter(context, Arrays.asList(withLogo, new Channel()));
		FrameLayout parent = new FrameLayout(context);
		// Row 0 starts loading the logo, and its view is then reused for the channel without a
		// logo at row 1 while that load is still running.
		View recycled = adapter.getView(0, null, parent);
		adapter.getView(1, recycled, parent);
		// A fresh row for the same channel loads the same logo. Once that logo shows, the earlier
		// load has had its chance to finish as well, so the recycled row can be checked.
		ImageView other = adapter.getView(0, null, parent).findViewById(R.id.poster);
		StandIn.settle(() -> other.getDrawable() != null);
		// The reused view now belongs to the channel without a logo, so the late logo must not
		// appear on it.
		assertNull(((ImageView) recycled.findViewById(R.id.poster)).getDrawable());
	}

	/** The job's parameters, as the system hands them to the job service. */
	static JobParameters params(JobInfo job) {
		// Only the job id and extras come from the JobInfo; every other argument is null, 0 or
		// false, so a service that reads anything else gets those empty values.
		return new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null);
	}

	static List<ContentValues> programs() {
		List<ContentValues> programs = new ArrayList<>();
		// Robolectric keeps every insert on the application's resolver, so the list grows across
		// both jobs within one test.
		for (ShadowContentResolver.InsertStatement s : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()) {
			if (s.getUri().equals(TvContractCompat.PreviewPrograms.CONTENT_URI)) programs.add(s.getContentValues());
		}
		return programs;
	}

	static JobInfo pending(int id) {
		JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
		return scheduler.getPendingJob(id);
	}

	@Test
	public void theHomeScreenChannelIsAddedWithTheNewMoviesAndItsProgramsAreRefreshed() throws Exception {
		// schedule must register the channel job before pending can read it back.
		SyncScheduler.schedule(context);
		JobInfo channelJob = pending(SyncScheduler.SYNC_CHANNEL_JOB_ID);
		SyncChannelJobService channels = Robolectric.buildService(SyncChannelJobService.class).create().get();
		// The scheduled job must name this service class, so the test runs the service the system
		// would run.
		assertEquals(channels.getClass().getName(), channelJob.getService().getClassName());
		// true means the job goes on working after onStartJob returns, so the test then waits for
		// it to finish and for programs to be inserted.
		assertTrue(channels.onStartJob(params(channelJob)));
		StandIn.waitFor(() -> shadowOf(channels).getIsJobFinished() && !programs().isEmpty());

		// The launcher opens a program card through its intent: the item's exported card.
		ContentValues program = programs().get(0);
		// The program's intent is stored as an intent: URI, hence URI_INTENT_SCHEME.
		Intent open = Intent.parseUri(program.getAsString(TvContractCompat.PreviewPrograms.COLUMN_INTENT_URI), Intent.URI_INTENT_SCHEME);
		ActivityInfo card = context.getPackageManager().resolveActivity(open, 0).activityInfo;
		assertEquals(InfoActivity.class.getName(), card.name);
		// The launcher is another app, so the card activity must be exported for it to open the
		// card.
		assertTrue(card.exported);
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, open).setup().get();
		StandIn.waitFor(() -> info.titleText.getText().length() > 0);
		// The program title starts with the card's title and may carry more text after it.
		assertTrue(program.getAsString(TvContractCompat.PreviewPrograms.COLUMN_TITLE).startsWith(info.titleText.getText().toString()));

		long id = ChannelUtils.getChannels(context).get(0).id;
		assertTrue(id > 0);
		int first = programs().size();
		// Program jobs are numbered per channel as PROGRAM_JOB_BASE plus the channel id cast to
		// int; e.g. channel 5 gives PROGRAM_JOB_BASE + 5.
		JobInfo programsJob = pending(ProviderUtils.PROGRAM_JOB_BASE + (int) id);
		assertEquals(id, programsJob.getExtras().getLong(ProviderUtils.EXTRA_CHANNEL_ID));

		SyncProgramsJobService programs = Robolectric.buildService(SyncProgramsJobService.class).create().get();
		assertTrue(programs.onStartJob(params(programsJob)));
		StandIn.waitFor(() -> shadowOf(programs).getIsJobFinished());
		// The recorded inserts are never cleared, so a second batch of equal size doubles the
		// count, e.g. 4 becomes 8.
		assertEquals(2 * first, programs().size());
		// After its run, a programs job for the channel is still pending.
		assertNotNull(pending(ProviderUtils.PROGRAM_JOB_BASE + (int) id));
	}
}
