/*
 * Shows one item's comment thread in a list, taking rows from the shared comments cache when they
 * are there and otherwise fetching them, dropping hidden ones and caching the result. onCreate
 * builds the views in code and picks the source. load, onLoaded and onError form the network path,
 * and both paths end in show, which refills the list the adapter reads. The cache entry keyed by
 * itemId is what lets a later visit skip the request.
 */
package watch.kino.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import app.ui3.AppUtils;
import app.ui3.Dialogs;
import cache.AppCache;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import logging.Logger;
import watch.kino.App;
import watch.kino.model.Comment;
import watch.kino.model.CommentList;

/**
 * The comments of one item (extra {@code id}): the visible ones InfoActivity already cached, else
 * loaded from v1/items/comments; each row shows the author, the rating and the text, replies
 * indented by their depth.
 */
public class CommentsActivity extends AppCompatActivity {
    /**
     * Holds the running request so onDestroy can dispose it, and no callback then reaches a
     * destroyed screen.
     */
    public final CompositeDisposable subscriptions = new CompositeDisposable();
    public ListView listView;
    public AVLoadingIndicatorView loadingIndicator;
    public TextView emptyText;
    /**
     * This is the adapter's backing list, so it is refilled in place and never replaced; otherwise
     * the adapter would keep showing the old rows.
     */
    public final List<Comment> comments = new ArrayList<>();
    public ArrayAdapter<Comment> adapter;
    public int itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        listView = new ListView(this);
        listView.setDividerHeight(dp(1));
        emptyText = new TextView(this);
        emptyText.setText("Комментариев нет");
        emptyText.setVisibility(View.GONE);
        loadingIndicator = new AVLoadingIndicatorView(this);
        // The three views stack in one FrameLayout. The list fills it (-1 is match parent), while
        // the empty text (-2, wrap content) and the indicator sit centred above it.
        root.addView(listView, new FrameLayout.LayoutParams(-1, -1));
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(-2, -2, android.view.Gravity.CENTER);
        root.addView(emptyText, center);
        root.addView(loadingIndicator, new FrameLayout.LayoutParams(dp(48), dp(48), android.view.Gravity.CENTER));
        setContentView(root);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Комментарии");
        }
        AppUtils.setNavigationBarBlack(this);
        AppUtils.applyLoadingIndicator(this, loadingIndicator);

        adapter = new ArrayAdapter<Comment>(this, android.R.layout.simple_list_item_2, android.R.id.text1, comments) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Comment c = getItem(position);
                TextView head = row.findViewById(android.R.id.text1);
                TextView body = row.findViewById(android.R.id.text2);
                // The display name wins over the username, and a comment without a user gets an
                // empty author.
                String author = c.getUser() != null ? (c.getUser().getName() != null ? c.getUser().getName() : c.getUser().getUsername()) : "";
                // A non-zero rating follows in brackets with its sign: 3 gives "  (+3)" and -2
                // gives "  (-2)", while null or 0 adds nothing.
                head.setText(author + (c.getRating() != null && c.getRating() != 0 ? "  (" + (c.getRating() > 0 ? "+" : "") + c.getRating() + ")" : ""));
                body.setText(c.getMessage() != null ? Html.fromHtml(c.getMessage()).toString() : "");
                int depth = c.getDepth() != null ? c.getDepth() : 0;
                // Each level of depth adds 16dp on the left. Depth 2 starts at dp(16) + dp(32),
                // about 48dp, and a negative depth counts as 0.
                row.setPadding(dp(16) + dp(16) * Math.max(0, depth), dp(8), dp(16), dp(8));
                row.setFocusable(false);
                return row;
            }
        };
        listView.setAdapter(adapter);

        // An id of 0 is also what a missing extra yields, so the screen closes before it touches
        // the cache or the API.
        itemId = getIntent().getIntExtra("id", 0);
        if (itemId == 0) {
            finish();
            return;
        }
        @SuppressWarnings("unchecked")
        List<Comment> cached = (List<Comment>) ((LruCache) AppCache.get().comments).get(itemId);
        if (cached != null) {
            show(cached);
        } else {
            load();
        }
    }

    public final void load() {
        loadingIndicator.smoothToShow();
        final long start = System.currentTimeMillis();
        // The request runs on the io scheduler and delivers onLoaded or onError on the main
        // thread, where views may be changed; its disposable joins subscriptions as it starts.
        App.api().getComments(itemId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscriptions::add)
                .subscribe(this::onLoaded, this::onError);
        Logger.debug("getComments(%s) sent at %s", itemId, start);
    }

    public final void onLoaded(CommentList list) {
        loadingIndicator.smoothToHide();
        ArrayList<Comment> visible = new ArrayList<>();
        if (list != null && list.getComments() != null) {
            for (Comment c : list.getComments()) {
                // A null hidden flag counts as visible.
                if (c.isHidden() == null || !c.isHidden()) visible.add(c);
            }
        }
        ((LruCache) AppCache.get().comments).put(itemId, visible);
        show(visible);
    }

    public final void onError(Throwable e) {
        Logger.error(e, "getComments");
        loadingIndicator.smoothToHide();
        // The error is logged in any case, but no dialog is opened on a screen that is already
        // closing.
        if (!isFinishing()) Dialogs.showMessage(this, "Ошибка загрузки комментариев!");
    }

    public final void show(List<Comment> list) {
        comments.clear();
        comments.addAll(list);
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
        listView.requestFocus();
    }

    private int dp(int v) {
        // Converts density-independent pixels to device pixels, dropping the fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        subscriptions.dispose();
        super.onDestroy();
    }
}
