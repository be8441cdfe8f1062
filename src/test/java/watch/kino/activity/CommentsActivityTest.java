/*
 * Robolectric tests for CommentsActivity, started with the item id under the extra "id". One test
 * checks that item 101 lists two comments and how the first row shows author, rating and text. The
 * other checks that item 103 shows the empty text and no rows.
 */
package watch.kino.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import watch.kino.StandIn;

@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {
	Context context;

	@Before
	public void signIn() throws Exception {
		context = RuntimeEnvironment.getApplication();
		StandIn.start(context);
		StandIn.signIn(context);
	}

	@Test
	public void theVisibleCommentsAreListedWithAuthorAndText() throws Exception {
		// As the comment count on the card starts it (LinkSpan): the item id.
		Intent intent = new Intent(context, CommentsActivity.class).putExtra("id", 101);
		CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
		// Waits for the first rows to appear, then requires exactly two for item 101.
		StandIn.waitFor(() -> comments.listView.getAdapter().getCount() > 0);
		assertEquals(2, comments.listView.getAdapter().getCount());
		View row = comments.adapter.getView(0, null, comments.listView);
		// text1 holds the author, two spaces, then the signed rating in brackets; text2 holds the
		// comment itself.
		assertEquals("Ольга  (+3)", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("Очень атмосферно.", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
	}

	@Test
	public void anItemWithoutCommentsSaysSo() throws Exception {
		CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, new Intent(context, CommentsActivity.class).putExtra("id", 103)).setup().get();
		// The empty case is detected by emptyText becoming visible, since the adapter count is
		// zero both before and after loading.
		StandIn.waitFor(() -> comments.emptyText.getVisibility() == View.VISIBLE);
		assertEquals(0, comments.listView.getAdapter().getCount());
	}
}
