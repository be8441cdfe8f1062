package app.search.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounded outline of a catalogue card (kind 0, the card body) and of its poster (kind 1), with the
 * adapter's corner radius.
 */
public final class CardOutlineProvider extends ViewOutlineProvider {
	public final MovieListAdapter adapter;
	public final int kind;

	public CardOutlineProvider(MovieListAdapter adapter, int kind) {
		this.adapter = adapter;
		this.kind = kind;
	}

	@Override
	public void getOutline(View view, Outline outline) {
		// Both kinds draw the same outline: the view's full bounds, with the adapter's radius read
		// on each call.
		outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), adapter.cornerRadius);
	}
}
