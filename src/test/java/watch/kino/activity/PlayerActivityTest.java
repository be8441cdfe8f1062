/*
 * Exercises PlayerActivity end to end. An item is opened through PlayerUtils from a plain host
 * activity, and the intent this produces starts the player. Assertions then follow key events,
 * menu clicks, dialogs and the progress reported to the StandIn server. Every controller built
 * here is recorded in started, so release can tear down the ones still alive. It then waits until
 * the app's HTTP dispatcher is idle, which keeps one test's late reports out of the next. watching
 * reads progress back through InfoActivityTest.details.
 */
package watch.kino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.TrackSelection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import app.ui3.AppUtils;
import app.ui3.PlayerUtils;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import watch.kino.App;
import watch.kino.R;
import watch.kino.StandIn;
import watch.kino.model.MediaItem;
import watch.kino.model.ProgressStatus;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
	Context context;
	/**
	 * A plain activity that calls PlayerUtils.openPlayer, so the player intent lands in its
	 * started-for-result queue.
	 */
	Activity host;
	/**
	 * Every controller built by start, in order; play reads the last one back and release tears
	 * down the ones still alive.
	 */
	List<ActivityController<PlayerActivity>> started = new ArrayList<>();

	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
		StandIn.signIn(context);
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// Most tests here play 101: each starts it from the beginning, whatever an earlier one reported.
		unwatched(101, 0);
	}

	/** Marks the item unwatched as the card's watched icon does, and waits until the stand-in shows its time back at 0. */
	static void unwatched(int id, int season) throws Exception {
		App.getApi().toggleWatchingInfo(id, 0).execute();
		// Season 0 reads the item's videos, a positive season its episodes; index 0 is the first
		// entry, the one this wait checks.
		StandIn.waitFor(() -> watching(id, season, 0).getTime() == 0);
	}

	/** Asks PlayerUtils to play the item, as the item screens do, and returns the player intent it starts. */
	Intent openIntent(int id, int season, int episode, int video) throws Exception {
		MediaItem item = new MediaItem();
		item.setId(id);
		PlayerUtils.openPlayer(host, item, season, episode, video, false);
		// openPlayer may start the player only after its own loading, so the test polls with peek,
		// which leaves the intent queued for the get below.
		StandIn.waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the player screen; its player is released after the test. */
	PlayerActivity start(Intent intent) {
		ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		started.add(controller);
		return controller.get();
	}

	@After
	public void release() throws Exception {
		// A controller already destroyed is skipped; the others go through pause, stop and destroy
		// in lifecycle order.
		for (ActivityController<PlayerActivity> c : started) if (!c.get().isDestroyed()) c.pause().stop().destroy();
		// The players' last reports go out asynchronously: the test ends when the app's client has delivered them.
		Dispatcher calls = ((OkHttpClient) ((Retrofit) ReflectionHelpers.getField(Proxy.getInvocationHandler(App.getApi()), "this$0")).callFactory()).dispatcher();
		StandIn.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
	}

	/** Starts the player and waits until it plays. */
	ActivityController<PlayerActivity> play(Intent intent) throws Exception {
		start(intent);
		// start returns only the activity, and the controller it just appended is the last one in
		// started.
		ActivityController<PlayerActivity> controller = started.get(started.size() - 1);
		PlayerActivity a = controller.get();
		// The player may not exist yet right after setup, hence the null check before the state
		// and playing checks.
		StandIn.waitFor(() -> a.player != null && a.player.getPlaybackState() == Player.STATE_READY && a.player.isPlaying());
		return controller;
	}

	static void key(PlayerActivity a, int code) {
		// A full press is sent as a down event followed by an up event, as a remote would send it.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	static ProgressStatus watching(int id, int season, int index) {
		MediaItem item = InfoActivityTest.details(id);
		// Seasons are numbered from 1, so season 1 reads getSeasons().get(0); watching(203, 1, 0)
		// is the first episode of the first season.
		return season > 0 ? item.getSeasons().get(season - 1).getEpisodes().get(index).getWatching()
				: item.getVideos().get(index).getWatching();
	}

	@Test
	public void playbackStartsAndAnswersSeekPauseSpeedAndZoom() throws Exception {
		Intent intent = openIntent(101, 0, 0, 1);
		PlayerActivity a = play(intent).get();
		// Video index 1 of item 101 plays the stream whose URI contains "media/hls/1011/".
		assertTrue(a.player.getCurrentMediaItem().playbackProperties.uri.toString().contains("media/hls/1011/"));

		long before = a.player.getCurrentPosition();
		key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
		// One DPAD_RIGHT press moves playback at least 15 000 ms forward.
		assertTrue(a.player.getCurrentPosition() >= before + 15_000);
		key(a, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertFalse(a.player.getPlayWhenReady());

		a.speedButton.performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.speed_1_5, 0);
		assertEquals(1.5f, a.player.getPlaybackParameters().speed, 0f);

		a.zoomButton.performClick();
		// From a fresh start, two zoom clicks land on resize mode 2 and show that mode's label.
		a.zoomButton.performClick();
		assertEquals(2, a.playerView.getResizeMode());
		assertEquals(" По высоте ", ((TextView) a.findViewById(R.id.zoom_message_text)).getText().toString());
		// The zoom is kept for the item: the next start of it uses it again.
		PlayerActivity again = start(intent);
		assertEquals(2, again.playerView.getResizeMode());
	}

	@Test
	public void aSubtitleTrackChosenInTheMenuIsKeptForTheItem() throws Exception {
		Intent intent = openIntent(101, 0, 0, 1);
		ActivityController<PlayerActivity> controller = play(intent);
		PlayerActivity a = controller.get();
		// At first no text track is selected.
		assertEquals(null, selected(a, C.TRACK_TYPE_TEXT));
		for (int i = 0; i < a.trackContainer.getChildCount(); i++) {
			View button = a.trackContainer.getChildAt(i);
			// Track buttons carry their renderer index as a tag; only buttons for text renderers
			// are clicked, and untagged children are skipped.
			if (button.getTag() != null && a.player.getRendererType((int) button.getTag()) == C.TRACK_TYPE_TEXT) button.performClick();
		}
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		ArrayList<View> rows = new ArrayList<>();
		// Finds the dialog row by its label so the click does not depend on the row's position.
		dialog.getWindow().getDecorView().findViewsWithText(rows, "Русские", View.FIND_VIEWS_WITH_TEXT);
		rows.get(0).performClick();
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> selected(a, C.TRACK_TYPE_TEXT) != null);
		assertEquals("ru", selected(a, C.TRACK_TYPE_TEXT).language);

		// The first screen is paused and stopped but not destroyed; a second player for the same
		// intent must still pick the language chosen before.
		controller.pause().stop();
		PlayerActivity again = play(intent).get();
		assertEquals("ru", selected(again, C.TRACK_TYPE_TEXT).language);
	}

	/** The format the player has selected for the renderer of the type, or null. */
	static Format selected(PlayerActivity a, int type) {
		// Returns the first format of the first renderer of the type that has a selection;
		// renderers without a selection are passed over.
		for (int r = 0; r < a.player.getRendererCount(); r++) {
			TrackSelection s = a.player.getCurrentTrackSelections().get(r);
			if (a.player.getRendererType(r) == type && s != null) return s.getFormat(0);
		}
		return null;
	}

	@Test
	public void backSendsTheProgressKeepsItAndReturnsIt() throws Exception {
		PlayerActivity a = play(openIntent(101, 0, 0, 1)).get();
		// Kept positions lie between 5 s and 15 s before the end of the (30 s) stream.
		StandIn.waitFor(() -> a.player.getCurrentPosition() >= 8_000);
		long position = a.player.getCurrentPosition();
		key(a, KeyEvent.KEYCODE_BACK);

		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals("user", result.getStringExtra("end_by"));
		// Positions are compared in whole seconds, so 8 400 ms and 8 900 ms both count as 8.
		assertEquals(position / 1000, result.getIntExtra("position", -1) / 1000);
		// The local copy is read under the key "101_v2" for this item and video.
		assertEquals(position / 1000, AppUtils.getPlaybackPosition(context, "101_v2") / 1000);
		// The server keeps the time in seconds: a position of 8 400 ms shows up as 8.
		StandIn.waitFor(() -> watching(101, 0, 0).getTime() == position / 1000);
	}

	@Test
	public void theEndOfTheLastEntryReturnsCompletion() throws Exception {
		PlayerActivity a = play(openIntent(102, 0, 0, 1)).get();
		// Seeking to one second before the end lets the stream finish quickly; item 102 has a
		// single entry, so its end closes the screen.
		a.player.seekTo(a.player.getDuration() - 1000);
		StandIn.waitFor(a::isFinishing);
		assertEquals("playback_completion", shadowOf(a).getResultIntent().getStringExtra("end_by"));
	}

	@Test
	public void movingToTheNextEpisodeMarksTheLastOneWatchedAndPauses() throws Exception {
		unwatched(203, 1);
		PlayerActivity a = play(openIntent(203, 1, 1, 0)).get();
		assertEquals(0, a.player.getCurrentWindowIndex());
		a.player.seekTo(a.player.getDuration() - 1000);
		// Reaching the end of the first episode moves the player to window 1, the next episode.
		StandIn.waitFor(() -> a.player.getCurrentWindowIndex() == 1);
		assertFalse(a.player.getPlayWhenReady());
		// Status 1 on the first episode marks it watched once the move has been reported.
		StandIn.waitFor(() -> watching(203, 1, 0).getStatus() == 1);
	}

	@Test
	public void aFailedStreamShowsTheErrorDialog() throws Exception {
		Intent intent = openIntent(101, 0, 0, 1);
		// The playlist is rewritten after openIntent prepared it and before the player starts, so
		// the player loads a path the server answers with HTTP 404.
		App.getSettings().getPlayerSettings().getPlaylist().getItems().get(0).setUrl(StandIn.server.baseUrl() + "gone/1011.m3u8");
		PlayerActivity a = start(intent);
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Ошибка источника (HTTP 404)", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The negative button closes the dialog and the player screen finishes.
		dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
		StandIn.waitFor(a::isFinishing);
	}

	@Test
	public void theStatsOverlayShowsTheStreamAndATripleTapHidesIt() throws Exception {
		// With this preference set, the stats overlay is visible from the start.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("statistic_always", true).commit();
		PlayerActivity a = play(openIntent(101, 0, 0, 1)).get();
		View overlay = a.findViewById(R.id.stats_overlay);
		TextView text = a.findViewById(R.id.stats_text);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// The overlay shows the stream's resolution, either of the two renditions the stream can
		// select.
		StandIn.waitFor(() -> text.getText().toString().contains("x1080") || text.getText().toString().contains("x720"));
		for (int i = 0; i < 3; i++) {
			long now = SystemClock.uptimeMillis();
			// Three quick down and up pairs at the current uptime make a triple tap, which hides
			// the overlay and sets statsPinned.
			overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
			overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
		}
		assertEquals(View.GONE, overlay.getVisibility());
		assertTrue(a.statsPinned);
	}

	@Test
	public void leavingThePlayerEntersPictureInPictureAndStoppingThereEndsPlayback() throws Exception {
		// Declares the system feature so the device reports picture-in-picture support.
		shadowOf(context.getPackageManager()).setSystemFeature("android.software.picture_in_picture", true);
		ActivityController<PlayerActivity> controller = play(openIntent(101, 0, 0, 1));
		PlayerActivity a = controller.get();
		controller.userLeaving();
		assertTrue(a.isInPictureInPictureMode());
		// The mode change is delivered to the activity by hand before it is stopped.
		a.onPictureInPictureModeChanged(true, new Configuration());
		controller.pause().stop();
		// Stopping while in picture-in-picture finishes the player with end_by set to "user".
		assertTrue(a.isFinishing());
		assertEquals("user", shadowOf(a).getResultIntent().getStringExtra("end_by"));
	}
}
