/*
 * Gives the history screen typed references to its root and six required views. bind() looks each
 * up by id in turn and throws on the first missing one, so a binding exists only when all are
 * present; inflate() never lets the inflater attach and adds the root itself.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.wang.avi.AVLoadingIndicatorView;

import watch.kino.R;

/** View binding of layout activity_history (HistoryActivity). */
public final class ActivityHistoryBinding implements ViewBinding {
	private final LinearLayout rootView;
	public final Toolbar toolbar;
	public final SwipeRefreshLayout swipeRefresh;
	public final RecyclerView recyclerView;
	public final TextView tryMessage;
	public final Button historyRetry;
	public final AVLoadingIndicatorView loadingIndicator;

	private ActivityHistoryBinding(LinearLayout rootView, Toolbar toolbar, SwipeRefreshLayout swipeRefresh,
			RecyclerView recyclerView, TextView tryMessage, Button historyRetry, AVLoadingIndicatorView loadingIndicator) {
		this.rootView = rootView;
		this.toolbar = toolbar;
		this.swipeRefresh = swipeRefresh;
		this.recyclerView = recyclerView;
		this.tryMessage = tryMessage;
		this.historyRetry = historyRetry;
		this.loadingIndicator = loadingIndicator;
	}

	@Override
	public LinearLayout getRoot() {
		return rootView;
	}

	public static ActivityHistoryBinding inflate(LayoutInflater inflater) {
		// Without a parent the root gets no layout params from a container and is not attached
		// anywhere.
		return inflate(inflater, null, false);
	}

	public static ActivityHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// Passing false makes the inflater return the layout's own root rather than the parent,
		// which is what bind() needs; attaching is done on the next line.
		View root = inflater.inflate(R.layout.activity_history, parent, false);
		if (attachToParent) parent.addView(root);
		return bind(root);
	}

	public static ActivityHistoryBinding bind(View root) {
		// id is updated before each lookup so that, when one fails, the error names the id that
		// was missing, for example a layout without history_retry reports that id.
		int id = R.id.toolbar;
		Toolbar toolbar = ViewBindings.findChildViewById(root, id);
		if (toolbar != null) {
			id = R.id.swipeRefresh;
			SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(root, id);
			if (swipeRefresh != null) {
				id = R.id.recyclerView;
				RecyclerView recyclerView = ViewBindings.findChildViewById(root, id);
				if (recyclerView != null) {
					id = R.id.try_message;
					TextView tryMessage = ViewBindings.findChildViewById(root, id);
					if (tryMessage != null) {
						id = R.id.history_retry;
						Button historyRetry = ViewBindings.findChildViewById(root, id);
						if (historyRetry != null) {
							id = R.id.loadingIndicator;
							AVLoadingIndicatorView loadingIndicator = ViewBindings.findChildViewById(root, id);
							if (loadingIndicator != null) {
								// The cast holds only if the layout's root element is a
								// LinearLayout.
								return new ActivityHistoryBinding((LinearLayout) root, toolbar, swipeRefresh, recyclerView,
										tryMessage, historyRetry, loadingIndicator);
							}
						}
					}
				}
			}
		}
		// Reached when any lookup returned null; getResourceName turns the int id into its full
		// resource name for the message.
		throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
	}
}
