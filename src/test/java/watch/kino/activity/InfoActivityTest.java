/*
 * Robolectric tests for InfoActivity, the card of one item opened with video_id. open() builds the
 * card and waits until the title is filled. details(), folderNamed() and inFolder() read the
 * current state back through App.api(), while next(), dialog(), findEdit() and clickSpan() drive
 * what the card starts or shows; the other activity tests call these static helpers too. The tests
 * cover the details, the built-in and external player, trailer, seasons, folders, following and
 * watched state, similar items, comments, search links, rating pages, resume point, a load error,
 * a film in parts and folder name checks.
 */
package watch.kino.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.ui3.PlayerUtils;
import watch.kino.App;
import watch.kino.StandIn;
import watch.kino.model.Bookmark;
import watch.kino.model.MediaItem;
import watch.kino.model.Tag;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
	Context context;

	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
		StandIn.signIn(context);
	}

	/** Opens the card as the catalogue grid does (ItemClickHandler: extra video_id) and waits for the details. */
	InfoActivity open(int id) throws Exception {
		Intent intent = new Intent(context, InfoActivity.class).putExtra("video_id", id);
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		// A non-empty title shows the details have been bound; fields that fill in later, such as
		// the rating and collections, are waited for separately by the tests.
		StandIn.waitFor(() -> info.titleText.getText().length() > 0);
		return info;
	}

	static Intent next(Activity activity) throws Exception {
		// peekNextStartedActivity leaves the intent in place while waiting, and
		// getNextStartedActivity then removes it, so each call returns the next intent in the
		// order they were started.
		StandIn.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The item as the stand-in now holds it. */
	static MediaItem details(int id) {
		try {
			// Checked exceptions from execute() become AssertionError, so callers, including the
			// lambdas passed to StandIn.waitFor, need not handle them.
			return App.api().getItemDetails(id).execute().body().getItem();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void clickSpan(TextView view, int index) {
		// Collects every ClickableSpan across the whole text and clicks the one at index; the text
		// must be a Spanned or the cast fails.
		ClickableSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ClickableSpan.class);
		spans[index].onClick(view);
	}

	static AlertDialog dialog() throws Exception {
		// The latest dialog must be an AlertDialog that is showing, so a dialog already dismissed
		// is never returned.
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void theCardShowsTheDetails() throws Exception {
		InfoActivity info = open(101);
		assertEquals("Тихая гавань", info.titleText.getText().toString());
		assertEquals("Quiet Harbour", info.originalTitleView.getText().toString());
		assertTrue(info.authorsText.getText().toString().contains("Олег Кузнецов"));
		assertTrue(info.actorsText.getText().toString().contains("Анна Смирнова"));
		// Poster and backdrop must already have drawables once the title is set.
		assertNotNull(info.posterThumbnail.getDrawable());
		assertNotNull(info.backdropImage.getDrawable());
		// The rating label and the collections text are set later than the title, so they are
		// waited for.
		StandIn.waitFor(() -> "16+".contentEquals(info.ratingLabel.getText()));
		StandIn.waitFor(() -> "Лучшее за десятилетие".contentEquals(info.collectionsText.getText()));
	}

	@Test
	public void playStartsThePlayerWithTheStream() throws Exception {
		InfoActivity info = open(101);
		info.playButton.performClick();
		Intent player = next(info);
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertTrue(player.getData().toString().startsWith(StandIn.server.baseUrl()));
	}

	@Test
	public void anExternalPlayerGetsTheStreamAndItsResultIsKept() throws Exception {
		// Stores "external" under the preference key video_palyer before the card opens; the play
		// button then starts an ACTION_VIEW intent rather than PlayerActivity.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("video_palyer", "external").commit();
		InfoActivity info = open(102);
		info.playButton.performClick();
		Intent player = next(info);
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertTrue(player.getData().toString().startsWith(StandIn.server.baseUrl()));

		// The result's position of 95_000 is expected to be stored as a watching time of 95, a
		// factor of 1000 between the two.
		shadowOf(info).receiveResult(player, Activity.RESULT_OK, new Intent().putExtra("position", 95_000));
		StandIn.waitFor(() -> details(102).getVideos().get(0).getWatching().getTime() == 95);
	}

	@Test
	public void theTrailerPlaysInThePlayer() throws Exception {
		InfoActivity info = open(101);
		info.trailerButton.performClick();
		Intent player = next(info);
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		// The trailer opens in the same PlayerActivity, marked by the is_trailer extra.
		assertTrue(player.getBooleanExtra("is_trailer", false));
	}

	@Test
	public void episodesOpenForTheChosenSeason() throws Exception {
		InfoActivity info = open(201);
		info.episodesButton.performClick();
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Entry 1 of the season dialog is season 2, which EpisodeActivity gets with item 201.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
		Intent episodes = next(info);
		assertEquals(EpisodeActivity.class.getName(), episodes.getComponent().getClassName());
		assertEquals(201, episodes.getIntExtra("id", 0));
		assertEquals(2, episodes.getIntExtra("season", 0));
	}

	@Test
	public void theFolderDialogAddsRemovesAndCreates() throws Exception {
		InfoActivity info = open(104);
		info.favoriteIcon.performClick();
		AlertDialog folders = dialog();
		ListView list = folders.getListView();
		// Row 1 stands for folder 1: the first click adds item 104 to it and the second takes it
		// out again, each checked through the api.
		shadowOf(list).performItemClick(1);
		StandIn.waitFor(() -> inFolder(104, 1));
		shadowOf(list).performItemClick(1);
		StandIn.waitFor(() -> !inFolder(104, 1));

		// Row 0 opens the dialog for a new folder rather than toggling one.
		shadowOf(list).performItemClick(0);
		AlertDialog create = dialog();
		EditText name = findEdit(create);
		name.setText("для теста");
		create.getButton(Dialog.BUTTON_POSITIVE).performClick();
		StandIn.waitFor(() -> folderNamed("для теста") != null);
		// Creating a folder from this dialog also puts the item into it.
		StandIn.waitFor(() -> inFolder(104, folderNamed("для теста").getId()));
	}

	static EditText findEdit(AlertDialog dialog) {
		// The name field is the focused view in the dialog's window, so this depends on the
		// EditText having focus when the dialog shows.
		return (EditText) dialog.getWindow().getDecorView().findFocus();
	}

	static Bookmark folderNamed(String name) {
		try {
			// Returns the first folder with exactly that name, or null when none has it.
			for (Bookmark b : App.api().getBookmarks().execute().body().getBookmarks()) if (name.equals(b.getName())) return b;
			return null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static boolean inFolder(int item, int folder) {
		// Matches the folder id against the ids of the item's bookmark tags.
		for (Tag t : details(item).getBookmarks()) if (t.getId() == folder) return true;
		return false;
	}

	@Test
	public void followTogglesTheWatchlist() throws Exception {
		// The state is read first, so the test works whichever way 202 starts; it leaves the flag
		// flipped.
		boolean before = details(202).isSubscribed();
		InfoActivity info = open(202);
		info.followIcon.performClick();
		StandIn.waitFor(() -> details(202).isSubscribed() != before);
		// Also waits for the MediaItem held in info.itemRef to show the new flag, not only the
		// api.
		StandIn.waitFor(() -> info.itemRef.value instanceof MediaItem && ((MediaItem) info.itemRef.value).isSubscribed() != before);
	}

	@Test
	public void aSimilarItemOpensItsCard() throws Exception {
		InfoActivity info = open(101);
		LinearLayout similar = info.findViewById(2131296889);
		// Similar items are added as children once loaded; the last assertion expects the child's
		// view id to be the video_id it opens.
		StandIn.waitFor(() -> similar.getChildCount() > 0);
		similar.getChildAt(0).performClick();
		Intent card = next(info);
		assertEquals(InfoActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(similar.getChildAt(0).getId(), card.getIntExtra("video_id", 0));
	}

	@Test
	public void theCommentCountOpensTheComments() throws Exception {
		InfoActivity info = open(101);
		// The comment count becomes a Spanned once loaded, and span 0 is its link.
		StandIn.waitFor(() -> info.commentsText.getText() instanceof Spanned);
		clickSpan(info.commentsText, 0);
		Intent comments = next(info);
		assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(101, comments.getIntExtra("id", 0));
	}

	@Test
	public void directorAndActorLinksOpenTheSearch() throws Exception {
		InfoActivity info = open(103);
		clickSpan(info.authorsText, 0);
		Intent search = next(info);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("Олег Кузнецов", search.getStringExtra("director"));
		// Span 1 of the actors row opens the search for the second actor.
		clickSpan(info.actorsText, 1);
		assertEquals("Pierre Dumas", next(info).getStringExtra("actor"));
		// A press on the row (the TV's D-pad) offers a chooser when there are several names.
		info.authorsText.performClick();
		// The director row starts the search directly, with no chooser.
		assertEquals("Олег Кузнецов", next(info).getStringExtra("director"));
		info.actorsText.performClick();
		// The actors row shows a list dialog, and its entry 1 leads to the same actor as span 1.
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
		assertEquals("Pierre Dumas", next(info).getStringExtra("actor"));
	}

	@Test
	public void theRatingLinksOpenTheRatingPage() throws Exception {
		InfoActivity info = open(101);
		info.imdbText.performClick();
		Intent page = next(info);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// The rating page intent must carry an address ending in tt1000101; the second rating text
		// must also start an ACTION_VIEW intent.
		assertTrue(page.getData().toString().endsWith("tt1000101"));
		info.kinopoiskText.performClick();
		assertEquals(Intent.ACTION_VIEW, next(info).getAction());
	}

	@Test
	public void aSeriesResumesAtItsFirstUnfinishedEpisode() throws Exception {
		InfoActivity info = open(201);
		// The button names season 1, episode 2; play starts that episode with a position extra of
		// 600_000.
		assertEquals("Сезон 1, серия 2", info.playButton.getText().toString());
		info.playButton.performClick();
		Intent player = next(info);
		assertTrue(player.getData().toString().contains("20112"));
		assertEquals(600_000, player.getIntExtra("position", 0));
	}

	@Test
	public void onAFilmTheFollowIconMarksItWatchedThenUnwatched() throws Exception {
		InfoActivity info = open(101);
		// Saving the starting state lets the two clicks be checked as a flip and a flip back,
		// leaving item 101 as it was.
		boolean before = PlayerUtils.allWatched(details(101));
		info.followIcon.performClick();
		StandIn.waitFor(() -> PlayerUtils.allWatched(details(101)) != before && PlayerUtils.allWatched((MediaItem) info.itemRef.value) != before);
		info.followIcon.performClick();
		StandIn.waitFor(() -> PlayerUtils.allWatched(details(101)) == before);
	}

	@Test
	public void anUnknownItemShowsTheLoadError() throws Exception {
		// open() is not used because it waits for a title; item 999 is unknown to the api, so the
		// card shows the load error dialog.
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, new Intent(context, InfoActivity.class).putExtra("video_id", 999)).setup().get();
		AlertDialog error = dialog();
		assertEquals("Ошибка загрузки информации о фильме!", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void aFilmInPartsPlaysTheChosenPart() throws Exception {
		InfoActivity info = open(103);
		info.episodesButton.performClick();
		StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Entry 1 of the parts dialog is chosen; the player intent arrives inside a chooser, and
		// its data must contain "/1032/".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
		Intent chooser = next(info);
		Intent player = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(player.getData().toString().contains("/1032/"));
	}

	@Test
	public void aFolderNameUnderThreeCharactersIsRefused() throws Exception {
		int folders = App.api().getBookmarks().execute().body().getBookmarks().size();
		InfoActivity info = open(101);
		info.favoriteIcon.performClick();
		shadowOf(dialog().getListView()).performItemClick(0);
		AlertDialog create = dialog();
		// Two letters padded with spaces must be refused, so the check counts the name without its
		// surrounding spaces.
		findEdit(create).setText("  аб ");
		create.getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Waits until the latest dialog is no longer the create dialog, then reads the refusal
		// message.
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != create);
		AlertDialog message = dialog();
		// The message must mention 2, and the api must hold as many folders as before.
		assertTrue(((TextView) message.findViewById(android.R.id.message)).getText().toString().contains("2"));
		assertEquals(folders, App.api().getBookmarks().execute().body().getBookmarks().size());
	}
}
