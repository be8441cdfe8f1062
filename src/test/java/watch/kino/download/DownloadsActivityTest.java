/*
 * Robolectric tests of offline downloads of a series episode: choosing tracks from the card, the
 * download service doing the work, the downloads list, offline playback and deletion. deliver
 * passes each service start the app queued to one HlsDownloadService, which is built on first use,
 * and then resumes the download manager. download() chains the episode list, the track picker and
 * deliver, then waits for one completed download. open() shows DownloadsActivity once it has a
 * header row and an episode row. After each test, whatever screen or service was built is torn
 * down.
 */
package watch.kino.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.scheduler.Requirements;
import com.google.android.exoplayer2.source.TrackGroupArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import watch.kino.StandIn;
import watch.kino.activity.InfoActivity;
import watch.kino.activity.PlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class DownloadsActivityTest {
	Context context;
	ServiceController<HlsDownloadService> service;
	ActivityController<DownloadsActivity> screen;

	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
		StandIn.signIn(context);
		// The test device's network is not one the requirements watcher knows.
		Downloads.getDownloadManager(context).setRequirements(new Requirements(0));
	}

	@After
	public void stop() {
		// Each is null in a test that never built it, so only what was built is torn down.
		if (screen != null) screen.pause().stop().destroy();
		if (service != null) service.destroy();
	}

	/** Hands the intents the app sent to the download service to it, as the system would. */
	void deliver() {
		Intent intent;
		// getNextStartedService removes each intent it returns, so the loop ends once every queued
		// start has been handed over.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// The first intent creates the service and later ones reuse it, so there is one
			// service for the whole test.
			if (service == null) service = Robolectric.buildService(HlsDownloadService.class, intent).create();
			// Every intent gets flags 0 and start id 1.
			service.withIntent(intent).startCommand(0, 1);
		}
		Downloads.getDownloadManager(context).resumeDownloads();
	}

	/** Opens the series' card as the catalogue does and shows the list behind its download icon. */
	AlertDialog episodes() throws Exception {
		// Video 201 is the series both tests download from.
		Intent intent = new Intent(context, InfoActivity.class).putExtra("video_id", 201);
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		StandIn.waitFor(() -> info.titleText.getText().length() > 0);
		info.downloadIcon.performClick();
		// The cast fails if the icon's click shows any other kind of dialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Downloads season 1, episode 2 with the 720p picture and the English sound, chosen in the track picker. */
	Download download() throws Exception {
		// Item 1 is the episode this helper downloads; the tick check later expects the tick at
		// the same position.
		shadowOf(episodes()).clickOnItem(1);
		// After "please wait", the picker.
		StandIn.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
		androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Rows are picked by their shown text, so the labels must match what the picker shows,
		// including the × sign.
		click(picker, "1280×720");
		click(picker, "English");
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		// The positive button makes the app queue a start of the download service, which deliver
		// then hands over.
		StandIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		deliver();
		// Exactly one download must be in the index, and it must be completed.
		StandIn.waitFor(() -> downloads().size() == 1 && downloads().get(0).state == Download.STATE_COMPLETED);
		return downloads().get(0);
	}

	static void click(Dialog dialog, String text) {
		ArrayList<View> rows = new ArrayList<>();
		// Takes the first view whose text matches; with no match, get(0) throws
		// IndexOutOfBoundsException.
		dialog.getWindow().getDecorView().findViewsWithText(rows, text, View.FIND_VIEWS_WITH_TEXT);
		rows.get(0).performClick();
	}

	ArrayList<Download> downloads() {
		ArrayList<Download> list = new ArrayList<>();
		// Reads the download index directly; try-with-resources closes the cursor, and an
		// IOException fails the test.
		try (com.google.android.exoplayer2.offline.DownloadCursor c = Downloads.getDownloadManager(context).getDownloadIndex().getDownloads()) {
			while (c.moveToNext()) list.add(c.getDownload());
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		return list;
	}

	DownloadsActivity open() throws Exception {
		screen = Robolectric.buildActivity(DownloadsActivity.class).setup();
		DownloadsActivity downloads = screen.get();
		// The series' header, then its episode.
		StandIn.waitFor(() -> downloads.listView.getChildCount() == 2);
		return downloads;
	}

	@Test
	public void theChosenTracksAreDownloadedListedAndPlayedOffline() throws Exception {
		Download download = download();
		// Two stream keys, one for each track chosen in the picker.
		assertEquals(2, download.request.streamKeys.size());
		assertTrue(download.getBytesDownloaded() > 0);

		DownloadsActivity downloads = open();
		// Row 0 is the series header and row 1 its episode.
		View row = downloads.listView.getChildAt(1);
		ArrayList<View> title = new ArrayList<>();
		row.findViewsWithText(title, "[S1E2] Смена караула / Changing Guard 2020", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, title.size());

		row.performClick();
		Intent play = shadowOf(downloads).getNextStartedActivity();
		ActivityController<PlayerActivity> playing = Robolectric.buildActivity(PlayerActivity.class, play).setup();
		PlayerActivity player = playing.get();
		// The tracks are read only once the player exists and is ready.
		StandIn.waitFor(() -> player.player != null && player.player.getPlaybackState() == Player.STATE_READY);
		// Only the downloaded renditions are played.
		TrackGroupArray groups = player.player.getCurrentTrackGroups();
		for (int g = 0; g < groups.length; g++) {
			// Each group's first format is checked: none may be taller than 720 or in Russian.
			Format format = groups.get(g).getFormat(0);
			assertTrue(format.toString(), format.height <= 720 && !"ru".equals(format.language));
		}
		// The player is torn down before the card is opened again.
		playing.pause().stop().destroy();

		// The next open of the list ticks the downloaded episode alone.
		ListView list = episodes().getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView episode = (TextView) list.getAdapter().getView(i, null, list);
			// The tick is the right-hand compound drawable, index 2, and only position 1 may have
			// it.
			assertEquals(episode.getText().toString(), i == 1, episode.getCompoundDrawables()[2] != null);
		}
	}

	@Test
	public void aDeletedDownloadLeavesTheList() throws Exception {
		download();
		DownloadsActivity downloads = open();
		// A click on this row's action_play view shows the confirmation dialog that is accepted
		// below.
		downloads.listView.getChildAt(1).findViewById(watch.kino.R.id.action_play).performClick();
		androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Confirming queues a start of the download service, which deliver hands over.
		StandIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		deliver();
		// The index must be empty and the list must have no rows; then the empty view has to show.
		StandIn.waitFor(() -> downloads().isEmpty() && downloads.listView.getChildCount() == 0);
		assertEquals(View.VISIBLE, downloads.findViewById(watch.kino.R.id.empty).getVisibility());
	}
}
