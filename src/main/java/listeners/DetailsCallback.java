/*
 * One class serves several InfoActivity requests by acting as both a Retrofit Callback and an
 * RxJava Observer, and kind chooses the branch in onResponse and onFailure. What the Object fields
 * item and target hold depends on the constructor: an InfoActivity and its MediaItem, an
 * ActivityCallback and null, or two EwmaBandwidthEstimators from the long-only constructor. onNext
 * handles a CommentList in the activity form, and onResponse handles subscribe toggles (0),
 * details for PlayerUtils (2), watched toggles (4) and item details (other kinds). updateSpeed,
 * isActive and estimateTimeMs work only in the estimator form. The fields are cast without checks,
 * so each method must be used only with the constructor form it expects.
 */
package listeners;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.LruCache;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import app.player.track.EwmaBandwidthEstimator;
import cache.AppCache;
import callbacks.ActivityCallback;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import logging.Logger;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import tracking.Subscriptions;
import watch.kino.App;
import watch.kino.R;
import watch.kino.activity.InfoActivity;
import watch.kino.model.Comment;
import watch.kino.model.CommentList;
import watch.kino.model.ItemDetails;
import watch.kino.model.MediaItem;
import watch.kino.model.SubscribeResponse;

/**
 * Callback for InfoActivity requests, selected by {@code kind}:
 * <ul>
 *   <li>0 — handles the toggleSubscribed response: flips and saves the item's
 *       subscribed flag and updates the subscribe icon.</li>
 *   <li>others — handle the item details response and show the age rating
 *       badge when the cached item has one.</li>
 * </ul>
 * Loaded comments are filtered to the non-hidden ones, cached, and their count
 * is shown as a link to the comments screen. The {@code long}-only constructor
 * instead holds two bandwidth estimators used by {@link #updateSpeed}.
 */
public final class DetailsCallback implements Callback, Observer {
    /**
     * Chosen by the caller in the first two constructors; the long-only constructor fixes it at 3.
     */
    public final int kind;

    /**
     * In the first two forms this is the request start, used for the elapsed-milliseconds logs. In
     * the estimator form it is the value estimateTimeMs returns until enough samples have been
     * added.
     */
    public final long startTime;

    /**
     * Holds the MediaItem in the activity form, null in the ActivityCallback form, and the
     * estimator built with 9 in the estimator form.
     */
    public final Object item;
    /**
     * Holds the InfoActivity, the ActivityCallback, or the estimator built with 3, which is the
     * one estimateTimeMs reads.
     */
    public final Object target;

    public DetailsCallback(InfoActivity activity, long startTime, MediaItem item, int kind) {
        this.kind = kind;
        this.target = activity;
        this.startTime = startTime;
        this.item = item;
    }

    /**
     * PlayerUtils.loadDetails: the loaded item becomes the current one, then {@code target} (an
     * ActivityCallback) is told the load is over.
     */
    public DetailsCallback(ActivityCallback callback, int kind) {
        this.kind = kind;
        this.target = callback;
        this.startTime = System.currentTimeMillis();
        this.item = null;
    }

    @Override
    public void onNext(Object result) {
        final CommentList commentList = (CommentList) result;
        Logger.debug(new StringBuilder("loadComments() - ").append(System.currentTimeMillis() - startTime).append(" ms.").toString());
        // Anything other than a non-null list with status 200 and a non-null comment list is
        // ignored, which leaves the comments row unchanged.
        if (commentList != null && commentList.getStatus() != null && commentList.getStatus().intValue() == 200 && commentList.getComments() != null) {
            List<Comment> filtered = new ArrayList<>();
            for (Comment comment : commentList.getComments()) {
                // Hidden comments are dropped before counting and caching; for example, 5 loaded
                // comments with 2 hidden cache 3 and show "3 ".
                if (!comment.isHidden()) filtered.add(comment);
            }
            Logger.debug("found - %s comments. filtered - %s", commentList.getComments().size(), filtered.size());
            InfoActivity activity = (InfoActivity) target;
            activity.getApplicationContext();
            ((LruCache) AppCache.get().comments).put(((MediaItem) item).getId(), filtered);
            // With no visible comments the row is removed from the layout, and focus transitions
            // are then recomputed for the changed set of rows.
            activity.commentsRow.setVisibility(filtered.size() != 0 ? View.VISIBLE : View.GONE);
            activity.updateFocusTransitions();
            SpannableString first = new SpannableString(filtered.size() + " ");
            // A LinkSpan of kind 2 with this callback as its target opens CommentsActivity for
            // this callback's item; the span covers the whole count text.
            first.setSpan(new LinkSpan(this, 2), 0, first.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            first.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.gray_500)), 0, first.length(), 0);
            // LinkMovementMethod is what lets the TextView pass clicks on to the ClickableSpan.
            activity.commentsText.setMovementMethod(LinkMovementMethod.getInstance());
            activity.commentsText.setText(first);
        }
    }

    /**
     * Returns true once the target estimator's total weight reaches 0.001, with the value read
     * while holding that estimator's monitor. Only the estimator form can call this, because
     * target is cast to EwmaBandwidthEstimator.
     */
    public boolean isActive() {
        EwmaBandwidthEstimator estimator = (EwmaBandwidthEstimator) target;
        boolean active;
        synchronized (estimator) {
            active = estimator.totalWeight >= 0.001;
        }
        return active;
    }

    /**
     * Returns the bias-corrected bitrate of the target estimator, rounded to a long, or startTime
     * while isActive() is false.
     */
    public long estimateTimeMs() {
        if (isActive()) {
            EwmaBandwidthEstimator estimator = (EwmaBandwidthEstimator) target;
            double estimate;
            synchronized (estimator) {
                double alpha = estimator.decayFactor;
                double totalWeight = estimator.totalWeight;
                if (alpha != 0.0 && totalWeight > 0.0) {
                    // correct the bias of the exponentially weighted average
                    double correction = 1.0 - Math.pow(alpha, totalWeight);
                    // A zero correction would divide by zero, so in that case the raw estimate is
                    // kept.
                    estimate = correction == 0.0 ? estimator.bitrateEstimate : estimator.bitrateEstimate / correction;
                } else {
                    estimate = estimator.bitrateEstimate;
                }
            }
            return Math.round(estimate);
        }
        return startTime;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onComplete() {

    }

    /**
     * Samples with a non-positive time or byte count are ignored, and the time is clamped to at
     * least 50 ms. For example, 100000 bytes in 20 ms are counted as 0.05 s.
     */
    public void updateSpeed(long timeMs, long byteCount) {
        if (timeMs > 0L && byteCount > 0L) {
            double downloadTime = Math.max(timeMs, 50L) / 1000.0;
            if (downloadTime <= 0.0) {
                return;
            }
            // Bits per second are bytes × 8 divided by seconds, so the example gives 16000000. The
            // same sample goes to both estimators (built with 9 and 3), but only target is read
            // back by estimateTimeMs.
            double bitsPerSecond = byteCount * 8.0 / downloadTime;
            ((EwmaBandwidthEstimator) target).addSample(downloadTime, bitsPerSecond);
            ((EwmaBandwidthEstimator) item).addSample(downloadTime, bitsPerSecond);
        }
    }

    @Override
    public void onError(Throwable error) {

    }

    @Override
    public void onFailure(Call apiCall, Throwable error) {
        // Kinds 2, 4 and 0 each clear their loading state and report the error; any other kind
        // only logs the message.
        switch (kind) {
            case 2:
                Logger.error(error, "loadDetails");
                // target is null-checked here because the ActivityCallback form may have been
                // given null.
                if (target != null) ((ActivityCallback) target).setLoading(false);
                return;
            case 4: {
                InfoActivity activity = (InfoActivity) target;
                activity.loadingIndicator.smoothToHide();
                Logger.error(error.toString());
                Snackbar.make(activity.findViewById(android.R.id.content), "toggleWatching error!", Snackbar.LENGTH_LONG).show();
                return;
            }
            case 0: {
                InfoActivity activity = (InfoActivity) target;
                activity.loadingIndicator.smoothToHide();
                Logger.error(error.toString());
                Snackbar.make(activity.findViewById(android.R.id.content), "toggleSubscribed error!", Snackbar.LENGTH_LONG).show();
                return;
            }
            default:
                Logger.debug(error.getLocalizedMessage());
        }
    }

    @Override
    public void onResponse(Call apiCall, Response apiResponse) {
        switch (kind) {
            case 2: {
                // body() is null for an unsuccessful response, so both checks are needed before
                // the item is read.
                ItemDetails details = (ItemDetails) apiResponse.body();
                if (apiResponse.isSuccessful() && details != null && details.getItem() != null) {
                    App.getSettings().setMediaItem(details.getItem());
                }
                // Loading is cleared whether or not the details arrived.
                if (target != null) ((ActivityCallback) target).setLoading(false);
                return;
            }
            case 4: {
                // The film's watched mark was toggled: the card is reloaded to show the new state.
                InfoActivity activity = (InfoActivity) target;
                activity.loadingIndicator.smoothToHide();
                activity.loadDetails((MediaItem) item, false, null);
                return;
            }
            case 0: {
                Logger.debug(" <<< " + "toggleSubscribed: " + apiResponse.body() + " in (ms): " + (System.currentTimeMillis() - startTime) + " >>>");
                SubscribeResponse response = (SubscribeResponse) apiResponse.body();
                InfoActivity activity = (InfoActivity) target;
                // Any non-null body counts as success; the new state is the old flag inverted, not
                // a value read from the response.
                if (response != null) {
                    MediaItem mediaItemState = (MediaItem) item;
                    mediaItemState.setSubscribed(!mediaItemState.isSubscribed());
                    if (!mediaItemState.isSubscribed()) {
                        // When the flip leaves the item unsubscribed, its id is also removed from
                        // the stored subscriptions.
                        Subscriptions.remove(activity, mediaItemState.getId());
                    }
                    App.getSettings().setMediaItem(mediaItemState);
                    VectorDrawableCompat icon;
                    // The icon follows the state after the flip: subscribed shows ic_follow, and
                    // unsubscribed shows ic_unfollow.
                    if (mediaItemState.isSubscribed()) {
                        icon = VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_follow, null);
                    } else {
                        icon = VectorDrawableCompat.create(activity.getResources(), R.drawable.ic_unfollow, null);
                    }
                    activity.followIcon.setImageDrawable(icon);
                }
                // The indicator is hidden even when the body was null and nothing changed.
                activity.loadingIndicator.smoothToHide();
                return;
            }
            default:
                // raw().isSuccessful() checks the HTTP status; a response with a null body is
                // skipped as well.
                if (apiResponse.raw().isSuccessful() && apiResponse.body() != null) {
                    MediaItem item = ((ItemDetails) apiResponse.body()).getItem();
                    if (item != null) {
                        Float fps = item.getFps();
                        Logger.debug("fps: %s, age: %s in %s (s)", fps, item.getAgeRating(), System.currentTimeMillis() - startTime);
                        InfoActivity activity = (InfoActivity) target;
                        // The response item is cached only when it reports fps, and it is stored
                        // under the id of the item this callback was created with.
                        if (fps != null) {
                            activity.getApplicationContext();
                            ((LruCache) AppCache.get().details).put(((MediaItem) this.item).getId(), item);
                        }
                        activity.getApplicationContext();
                        // The badge reads the cache by the response item's id, so when fps is
                        // missing it reflects an earlier cached entry if one exists. It is shown
                        // only for an age rating of 0 or more; for example, 16 shows "16+".
                        MediaItem cachedItem = (MediaItem) ((LruCache) AppCache.get().details).get(item.getId());
                        boolean showAgeBadge = cachedItem != null && cachedItem.getAgeRating() != null && cachedItem.getAgeRating().intValue() >= 0;
                        activity.ratingLabel.setVisibility(showAgeBadge ? View.VISIBLE : View.GONE);
                        if (showAgeBadge) {
                            activity.ratingLabel.setText(cachedItem.getAgeRating() + "+");
                        }
                    }
                }
        }
    }

    /**
     * Estimator form: it has no activity or item, kind is 3, and startTime serves as the estimate
     * fallback. The estimator built with 9 goes into item and the one built with 3 into target.
     */
    public DetailsCallback(long startTime) {
        this.kind = 3;
        this.startTime = startTime;
        this.item = new EwmaBandwidthEstimator(9);
        this.target = new EwmaBandwidthEstimator(3);
    }
}
