/*
 * Shows the detail screen for one media item and is built for D-pad navigation on TV as well as
 * touch. handleIntent works out the item id from a search launch, a deep link, a notification, a
 * history entry or a plain extra. It then loads the poster and any cached backdrop, starts the
 * detail requests, and subscribes to the similar-items, comments, collections and (off TV)
 * notification-status streams. showItem fills the views from the item held in itemRef and then
 * calls updateFocusTransitions. dispatchKeyEvent takes over most D-pad moves between the buttons,
 * icons, description, link rows and similar row, and uses focusAndScroll for the scrolling. Every
 * Rx subscription and Retrofit call is kept in subscriptions or pendingRequests so that onDestroy
 * can cancel them together.
 */
package watch.kino.activity;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.transition.TransitionManager;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import app.callbacks.AnimatedValueListener;
import app.network.ApiTimingInterceptor;
import app.network.PassThroughInterceptor;
import app.network.ClockSync;
import callbacks.ActivityCallback;
import interceptor.ModeInterceptor;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import listeners.ActionClickListener;
import listeners.BackdropListener;
import listeners.DetailsReloadCallback;
import listeners.ChoiceListener;
import listeners.ClickListener;
import listeners.DetailsCallback;
import listeners.FocusChangeListener;
import listeners.InfoDetailsCallback;
import listeners.ItemClickListener;
import listeners.KeyHandler;
import listeners.LinkSpan;
import listeners.ResultListener;
import listeners.RoleNames;
import listeners.StatusCallback;
import listeners.SuccessListener;
import listeners.WatchClickListener;
import loaders.BackdropLoadListener;
import logging.Logger;
import observers.SimilarItemsObserver;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import state.Ref;
import sync.SyncScheduler;
import app.ui3.AppUtils;
import app.ui3.BlurTransformation;
import app.ui3.Dialogs;
import app.ui3.PlayerUtils;
import app.ui3.RatingResolver;
import app.ui3.TopCropTransformation;
import app.ui3.UrlParser;

import watch.kino.App;
import watch.kino.R;
import watch.kino.api.ExtraInterface;
import watch.kino.model.AudioTrack;
import watch.kino.model.Episode;
import watch.kino.model.ItemDetails;
import watch.kino.model.ItemsResponse;
import watch.kino.model.MediaItem;
import watch.kino.model.ParsedDescription;
import watch.kino.model.PlayerSettings;
import watch.kino.model.Season;
import watch.kino.model.StringPair;
import watch.kino.model.Subtitle;
import watch.kino.model.VideoInfo;

/**
 * Views and state are public fields because the helper objects built here (SimilarItemsObserver,
 * DetailsCallback, StatusCallback, ClickListener, KeyHandler, LinkSpan and others) receive this
 * activity as their first argument. The deprecation suppression covers platform calls used below,
 * such as Resources.getColor(int) and onActivityResult.
 */
@SuppressWarnings("deprecation")
public class InfoActivity extends AppCompatActivity {

    /**
     * Sentinel for "no show id". The constructor puts it into linkTarget.showId, and handleIntent
     * only adopts a parsed showId when it differs from 0.
     */
    public static final int NO_ID = 0;
    /**
     * Holds the current MediaItem in value and a ready flag. While ready is true, loadBackdrop
     * returns at once. handleIntent clears ready whenever it adopts a new id and sets it after it
     * shows a stored backdrop. onDestroy sets this field to null.
     */
    public Ref itemRef;
    /**
     * Season, episode and part from an incoming link. They stay at -1 until handleIntent replaces
     * this object with one parsed from a URI, and showItem passes them to buildPlayerSettings.
     */
    public UrlParser linkTarget;
    public AVLoadingIndicatorView loadingIndicator;
    public ImageView backdropImage;
    public ImageView posterThumbnail;
    public TextView titleText;
    public TextView originalTitleView;
    public TextView summaryText;
    public TextView genresText;
    public TextView countriesText;
    public TextView authorsText;
    public TextView actorsText;
    public TextView voicesText;
    public TextView descriptionText;
    public TextView trailersText;
    public Button playButton;
    public Button episodesButton;
    public TableRow voicesRow;
    public ImageView kpIcon;
    public TextView imdbText;
    public ImageView imdbIcon;
    public TextView kinopoiskText;
    public ImageView ratingIcon;
    public TextView ratingText;
    public TextView hdLabel;
    public TextView sectionHeader;
    public TextView resolutionText;
    public TextView dubLabel;
    public Space dubSpacer;
    public TextView subtitlesLabel;
    public Space subtitlesSpacer;
    public TextView ratingLabel;
    public TextView bannerLabel;
    public LinearLayout contentLayout;
    /**
     * Read and cleared in onResume, where it moves focus back to a visible trailer button. A
     * result for request 1002 clears it without using it.
     */
    public boolean needsRefresh = false;
    public TableRow commentsRow;
    public TextView commentsText;
    public TableRow collectionsRow;
    public TextView collectionsText;
    public ImageView downloadIcon;
    public ImageView followIcon;
    public ImageView favoriteIcon;
    public Space episodesSpacer;
    public Space trailerSpacer;
    public Button trailerButton;
    public long loadStartTime = 0L;

    // Флаг первого запуска
    public boolean firstLaunch = true;
    /**
     * proxyImages is true only when the "proxy_images" preference is exactly "yes", and the
     * default "" gives false. When it is true, every image URL has its host swapped for apiDomain
     * before Glide loads it. Both fields are set in onCreate before handleIntent runs, because
     * loadPoster already reads them.
     */
    public boolean proxyImages;
    public String apiDomain;
    /**
     * When true, BACK opens RootActivity in a fresh task instead of just closing this screen. It
     * is set only on the first external launch (global search or an http link) that handleIntent
     * sees.
     */
    public boolean returnToRoot = false;
    /**
     * Each network Observable adds its Disposable here through doOnSubscribe, so one dispose() in
     * onDestroy stops every pending Rx delivery to this activity.
     */
    public final CompositeDisposable subscriptions = new CompositeDisposable();
    /** Where UP from the similar row goes: the cast row, else the director row. */
    public View upFocusTarget;
    public View upFocusFallback;
    /**
     * A raw list of Retrofit Calls started by loadDetails and loadRemoteBackdrop. Entries are
     * never removed one by one. They stay until onDestroy cancels every one and clears the list.
     */
    public final ArrayList pendingRequests = new ArrayList<>();
    /**
     * At most one scroll animation runs at a time. focusAndScroll cancels the previous one before
     * it starts a new one, and onDestroy cancels whatever is still running.
     */
    public ValueAnimator scrollAnimator;
    /**
     * Lets collapseDescription and expandDescription skip calls that would not change anything, so
     * a repeated call starts no transition.
     */
    public boolean descriptionExpanded = false;

    /**
     * Starts with an empty MediaItem whose ready flag is false, and a link target with no show id
     * and -1 for season, episode and part. These defaults reach buildPlayerSettings when no link
     * was opened.
     */
    public InfoActivity() {
        this.linkTarget = new UrlParser();
        this.linkTarget.showId = NO_ID;
        this.linkTarget.season = -1;
        this.linkTarget.episode = -1;
        this.linkTarget.part = -1;
        Ref ref = new Ref(2);
        ref.value = new MediaItem();
        ref.ready = false;
        this.itemRef = ref;
    }

    // ===== Утилиты =====
    public final int spToPx(float f) {
        // Uses the SP unit, so the result follows the user's font scale as well as screen density.
        // The cast truncates: 24 sp at a scaled density of 2.625 gives 63.0 px, and 24 sp at 1.33
        // gives 31.92 px, which becomes 31.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, f, this.getApplication().getResources().getDisplayMetrics());
    }

    /**
     * Фокусирует view, сохраняя позицию скролла, затем плавно прокручивает к нему
     * с небольшим отступом сверху.
     */
    public final boolean focusAndScroll(View view) {
        // A null view counts as a failed move, so callers such as dispatchKeyEvent return false
        // and the key event is treated as not consumed.
        if (view == null) return false;

        // Without the scroll container there is nothing to animate, so this falls back to a plain
        // focus request and its result.
        ScrollView scrollView = findViewById(R.id.scroll);
        if (scrollView == null) {
            return view.requestFocus();
        }

        // Получаем текущую позицию скролла
        int currentScrollY = scrollView.getScrollY();

        // requestFocus can make the ScrollView jump to show the view. The position is saved first
        // so that the jump can be undone before the animated scroll.
        boolean focusRequested = view.requestFocus();
        if (!focusRequested) {
            return false;
        }

        // Восстанавливаем позицию скролла, изменённую запросом фокуса
        scrollView.scrollTo(0, currentScrollY);

        // Теперь выполняем контролируемый скролл вручную
        scrollView = findViewById(R.id.scroll);
        if (scrollView != null) {
            final View target = view;
            final ScrollView sv = scrollView;

            // The target's window y minus the ScrollView's window y is how far the target sits
            // below the visible top. Adding the current scroll and subtracting 24 sp of padding
            // gives the destination, clamped at 0. Example: scroll 300, target at y 900,
            // ScrollView at y 100 and 48 px of padding give 300 + 800 - 48 = 1052.
            int[] targetLoc = new int[2];
            int[] scrollLoc = new int[2];
            target.getLocationInWindow(targetLoc);
            sv.getLocationInWindow(scrollLoc);
            final int startY = sv.getScrollY();
            final int topPaddingPx = spToPx(24);
            final int newY = Math.max(0, startY + (targetLoc[1] - scrollLoc[1]) - topPaddingPx);

            // Cancelling first stops an older animation from pulling the scroll position back
            // while the new one runs.
            if (scrollAnimator != null) {
                scrollAnimator.cancel();
                scrollAnimator = null;
            }
            // Animates from the current scroll to the destination over 700 ms with ease-in and
            // ease-out. Each animated value is handed to AnimatedValueListener together with the
            // ScrollView. The method returns true once focus has moved, even before the scroll
            // finishes.
            scrollAnimator = ValueAnimator.ofInt(startY, newY);
            scrollAnimator.setDuration(700);
            scrollAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            scrollAnimator.addUpdateListener(new AnimatedValueListener(sv, 1));
            scrollAnimator.start();
        }
        return true;
    }

    /**
     * Returns the rightmost visible button in the play, episodes, trailer row, which is where
     * RIGHT leaves for the icon row and where LEFT from the icons lands. It falls back to
     * playButton without checking that it is visible.
     */
    public final Button lastVisibleButton() {
        if (trailerButton != null && trailerButton.getVisibility() == View.VISIBLE) return trailerButton;
        if (episodesButton != null && episodesButton.getVisibility() == View.VISIBLE) return episodesButton;
        return playButton;
    }

    /**
     * Returns the leftmost icon that is both visible and focusable, in the order download, follow,
     * favorite, or null when none qualifies. Callers treat null as "stay in the button row".
     */
    public final ImageView firstVisibleIcon() {
        if (downloadIcon != null && downloadIcon.getVisibility() == View.VISIBLE && downloadIcon.isFocusable()) {
            return downloadIcon;
        }
        if (followIcon != null && followIcon.getVisibility() == View.VISIBLE && followIcon.isFocusable()) {
            return followIcon;
        }
        if (favoriteIcon != null && favoriteIcon.getVisibility() == View.VISIBLE && favoriteIcon.isFocusable()) {
            return favoriteIcon;
        }
        return null;
    }

    /**
     * Tries the visible children of the similar row from left to right and returns true on the
     * first one that accepts focus. If none does, it focuses the given target instead, which lets
     * DOWN from the actors row fall back to actorsText.
     */
    public final boolean focusFirstSimilarItem(View target) {
        LinearLayout similarLayout = findViewById(R.id.similar);
        if (similarLayout != null) {
            int childCount = similarLayout.getChildCount();
            if (childCount > 0) {
                // Ищем первый видимый элемент
                for (int i = 0; i < childCount; i++) {
                    View child = similarLayout.getChildAt(i);
                    // Hidden children are skipped. A child is made focusable just before the
                    // attempt because the rows built for this container may not be focusable by
                    // default.
                    if (child != null && child.getVisibility() == View.VISIBLE) {
                        // Делаем элемент фокусируемым
                        child.setFocusable(true);
                        child.setFocusableInTouchMode(false);

                        ScrollView scrollView = findViewById(R.id.scroll);
                        if (scrollView != null) {
                            // Posted so that the jump to the bottom runs after the focus change
                            // and the current layout pass. It is posted for each child tried,
                            // before the result of its focus request is known.
                            scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
                        }

                        // Фокусируем элемент
                        if (child.requestFocus()) {
                            return true;
                        }
                    }
                }
            }
        }

        // The fallback is also used when the container is missing or empty. A null target gives
        // false, so the key event is not consumed.
        if (target != null) {
            return target.requestFocus();
        }
        return false;
    }

    /**
     * Сворачивает описание до трёх строк.
     */
    public final void collapseDescription() {
        // Does nothing unless the description is currently expanded. The delayed transition on the
        // parent animates the change from unlimited lines back to three. Any exception from the
        // transition is ignored, so the text still collapses without the animation.
        if (descriptionExpanded && descriptionText != null) {
            descriptionExpanded = false;
            if (descriptionText.getParent() instanceof ViewGroup) {
                try {
                    TransitionManager.beginDelayedTransition((ViewGroup) descriptionText.getParent());
                } catch (Exception ignored) {
                }
            }
            descriptionText.setMaxLines(3);
            descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Разворачивает описание полностью.
     */
    public final void expandDescription() {
        // The mirror of collapseDescription. The flag guard makes a second call a no-op. Removing
        // the ellipsis together with the line limit stops a trailing "…" from staying on the full
        // text.
        if (!descriptionExpanded && descriptionText != null) {
            descriptionExpanded = true;
            if (descriptionText.getParent() instanceof ViewGroup) {
                try {
                    TransitionManager.beginDelayedTransition((ViewGroup) descriptionText.getParent());
                } catch (Exception ignored) {
                }
            }
            descriptionText.setMaxLines(Integer.MAX_VALUE);
            descriptionText.setEllipsize(null);
        }
    }

    /**
     * Обновляем переходы фокуса для TV D-Pad:
     * play/episodes/trailer ⇄ downloadIcon/followIcon/favorite; UP/DOWN переходят по рядам.
     */
    public final void updateFocusTransitions() {
        // The target below the button row depends on visibility. It is the description when shown,
        // otherwise the collections row when shown, otherwise the director row. Example:
        // collections hidden and description visible means buttons go DOWN to the description, and
        // the description goes DOWN to the director row. Because this reads current visibility, it
        // has to run again after showItem toggles views.
        int infoRowId = R.id.director;
        if (collectionsRow != null && collectionsRow.getVisibility() == View.VISIBLE) {
            infoRowId = R.id.collections;
        }
        int mainRow = infoRowId;
        if (descriptionText != null && descriptionText.getVisibility() == View.VISIBLE) {
            mainRow = R.id.description;
        }

        // Ряд иконок -> вниз к mainRow
        if (downloadIcon != null) {
            // Both the icon row and the button row point UP to the back control and DOWN to the
            // same main row, so either row leads to the same vertical neighbours.
            downloadIcon.setNextFocusDownId(mainRow);
            downloadIcon.setNextFocusUpId(R.id.back);
        }
        if (followIcon != null) {
            followIcon.setNextFocusDownId(mainRow);
            followIcon.setNextFocusUpId(R.id.back);
        }
        if (favoriteIcon != null) {
            favoriteIcon.setNextFocusDownId(mainRow);
            favoriteIcon.setNextFocusUpId(R.id.back);
        }

        // Ряд кнопок -> вниз к mainRow
        if (playButton != null) {
            playButton.setNextFocusDownId(mainRow);
            playButton.setNextFocusUpId(R.id.back);
        }
        if (episodesButton != null) {
            episodesButton.setNextFocusDownId(mainRow);
            episodesButton.setNextFocusUpId(R.id.back);
        }
        if (trailerButton != null) {
            trailerButton.setNextFocusDownId(mainRow);
            trailerButton.setNextFocusUpId(R.id.back);
        }

        // Описание -> вверх к кнопке play, вниз к следующей строке
        if (descriptionText != null) {
            // UP from the description always names the play button, whatever the right-hand
            // element was.
            descriptionText.setNextFocusUpId(R.id.play_button);
            descriptionText.setNextFocusDownId(infoRowId);
        }

        // Closes the loop back → play, which matches the UP links set above.
        if (findViewById(R.id.back) != null) {
            findViewById(R.id.back).setNextFocusDownId(R.id.play_button);
        }

        // Строки информации -> вверх к описанию
        if (collectionsText != null) collectionsText.setNextFocusUpId(R.id.description);
        if (authorsText != null) authorsText.setNextFocusUpId(R.id.description);
        if (commentsText != null) commentsText.setNextFocusUpId(R.id.description);

        // Cross links left <-> right
        View leftAction = lastVisibleButton();
        View rightAction = firstVisibleIcon();
        if (leftAction != null && rightAction != null) {
            leftAction.setNextFocusRightId(rightAction.getId());
            rightAction.setNextFocusLeftId(leftAction.getId());
        }
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are rerouted. Key-up and every unhandled case go to the default
        // dispatcher at the end. Returning true without moving focus swallows the key.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View focusedView = getCurrentFocus();

            // Блокируем автоповтор UP на строках со ссылками
            if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Holding UP on a link row would repeat the move row after row. Repeats are
                // consumed here, so each separate press moves at most one row up.
                if (focusedView == authorsText || focusedView == actorsText || focusedView == collectionsText) {
                    return true;
                }
            }

            // DOWN follows a fixed chain: buttons and icons → description (or collections or
            // director) → collections → director → actors → similar row.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // С кнопок: к описанию, иначе к следующей строке информации
                if (focusedView == playButton || focusedView == episodesButton ||
                    focusedView == trailerButton || focusedView == downloadIcon ||
                    focusedView == followIcon || focusedView == favoriteIcon) {
                    // The description is only a target when it is visible and focusable. If not,
                    // the buttons skip straight to the collections row when that row is visible,
                    // else to the director row.
                    if (descriptionText != null && descriptionText.getVisibility() == View.VISIBLE
                            && descriptionText.isFocusable()) {
                        return descriptionText.requestFocus();
                    }
                    // If that row cannot be found, nothing is returned here and control continues
                    // through the remaining checks to the default dispatch.
                    View nextTarget = findViewById((collectionsRow != null && collectionsRow.getVisibility() == View.VISIBLE)
                            ? R.id.collections : R.id.director);
                    if (nextTarget != null) {
                        return focusAndScroll(nextTarget);
                    }
                }

                // The comments row and the description both step down to the same info row that
                // the buttons use when there is no description.
                if (focusedView == commentsText) {
                    View nextTarget = findViewById((collectionsRow != null && collectionsRow.getVisibility() == View.VISIBLE)
                            ? R.id.collections : R.id.director);
                    if (nextTarget != null) {
                        return focusAndScroll(nextTarget);
                    }
                }
                if (focusedView == descriptionText) {
                    View nextTarget = findViewById((collectionsRow != null && collectionsRow.getVisibility() == View.VISIBLE)
                            ? R.id.collections : R.id.director);
                    if (nextTarget != null) {
                        return focusAndScroll(nextTarget);
                    }
                }
                // Uses focusAndScroll so the director row lands 24 sp below the top of the visible
                // area instead of wherever the platform would scroll it.
                if (focusedView == collectionsText) {
                    return focusAndScroll(authorsText);
                }
                if (focusedView == authorsText) {
                    return actorsText.requestFocus();
                }
                // actorsText is also the fallback, so DOWN with an empty or unfocusable similar
                // row keeps focus on the actors row.
                if (focusedView == actorsText) {
                    return focusFirstSimilarItem(actorsText);
                }
                // Ends DOWN handling, so DOWN never reaches the checks for other keys below.
                return super.dispatchKeyEvent(event);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Описание → кнопка play
                if (focusedView == descriptionText) {
                    // If the play button cannot take focus, handling carries on through the checks
                    // below and may end in the default dispatch.
                    if (playButton != null && playButton.getVisibility() == View.VISIBLE && playButton.isFocusable()) {
                        return playButton.requestFocus();
                    }
                }

                // Иконки → вверх к кнопкам
                if ((focusedView == downloadIcon || focusedView == followIcon || focusedView == favoriteIcon)) {
                    // In landscape, UP from an icon only scrolls the page to the top and consumes
                    // the key, leaving focus on the icon. In portrait it moves to the rightmost
                    // visible button.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        ScrollView sv = findViewById(R.id.scroll);
                        if (sv != null) sv.smoothScrollTo(0, 0);
                        return true;
                    }
                    View upTarget = lastVisibleButton();
                    if (upTarget != null) return upTarget.requestFocus();
                }

                if (focusedView == actorsText) {
                    return focusAndScroll(authorsText);
                }
                // UP from the director row goes to the nearest shown row above it: collections,
                // then the description, then the play button as the last resort.
                if (focusedView == authorsText) {
                    if (collectionsRow != null && collectionsRow.getVisibility() == View.VISIBLE) {
                        return focusAndScroll(collectionsText);
                    }
                    if (descriptionText != null && descriptionText.getVisibility() == View.VISIBLE && descriptionText.isFocusable()) {
                        return focusAndScroll(descriptionText);
                    }
                    return playButton.requestFocus();
                }
                // Collections is above the director row, so UP from it can only go to the
                // description or the play button.
                if (focusedView == collectionsText) {
                    if (descriptionText != null && descriptionText.getVisibility() == View.VISIBLE && descriptionText.isFocusable()) {
                        return focusAndScroll(descriptionText);
                    }
                    return playButton.requestFocus();
                }

                // Если фокус в контейнере похожих или его дочернем элементе - переходим к строкам ссылок
                LinearLayout container = findViewById(R.id.similar);
                // Focus counts as "in the similar row" if the focused view is a direct child of
                // the container, or if a view with its id exists anywhere inside the container.
                // Views without an id are matched only by the first test.
                if (container != null && focusedView != null) {
                    boolean focusInContainer = (focusedView.getParent() == container) ||
                                               (focusedView.getId() != View.NO_ID && container.findViewById(focusedView.getId()) != null);
                    if (focusInContainer) {
                        // UP from the similar row prefers the actors row and then the director
                        // row. Each is made focusable but not focusable in touch mode before the
                        // request. If neither is visible, handling goes on to the default
                        // dispatch.
                        if (actorsText != null && actorsText.getVisibility() == View.VISIBLE) {
                            actorsText.setFocusable(true);
                            actorsText.setFocusableInTouchMode(false);
                            return actorsText.requestFocus();
                        }
                        if (authorsText != null && authorsText.getVisibility() == View.VISIBLE) {
                            authorsText.setFocusable(true);
                            authorsText.setFocusableInTouchMode(false);
                            return authorsText.requestFocus();
                        }
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // RIGHT walks the button row left to right, skipping hidden buttons, and then
                // enters the icon row through firstVisibleIcon. If nothing qualifies, handling
                // continues through the remaining checks to the default dispatch.
                if (focusedView == playButton) {
                    if (episodesButton != null && episodesButton.getVisibility() == View.VISIBLE) return episodesButton.requestFocus();
                    if (trailerButton != null && trailerButton.getVisibility() == View.VISIBLE) return trailerButton.requestFocus();
                    ImageView firstAction = firstVisibleIcon();
                    if (firstAction != null) return firstAction.requestFocus();
                }
                if (focusedView == episodesButton) {
                    if (trailerButton != null && trailerButton.getVisibility() == View.VISIBLE) return trailerButton.requestFocus();
                    ImageView firstAction = firstVisibleIcon();
                    if (firstAction != null) return firstAction.requestFocus();
                }
                if (focusedView == trailerButton) {
                    ImageView firstAction = firstVisibleIcon();
                    if (firstAction != null) return firstAction.requestFocus();
                }
                // Within the icon row, RIGHT moves only to visible and focusable neighbours. From
                // the last usable icon, the default dispatcher decides. favoriteIcon has no case
                // here.
                if (focusedView == downloadIcon) {
                    if (followIcon != null && followIcon.getVisibility() == View.VISIBLE && followIcon.isFocusable()) {
                        return followIcon.requestFocus();
                    }
                    if (favoriteIcon != null && favoriteIcon.getVisibility() == View.VISIBLE && favoriteIcon.isFocusable()) {
                        return favoriteIcon.requestFocus();
                    }
                    return super.dispatchKeyEvent(event);
                }
                if (focusedView == followIcon) {
                    if (favoriteIcon != null && favoriteIcon.getVisibility() == View.VISIBLE && favoriteIcon.isFocusable()) {
                        return favoriteIcon.requestFocus();
                    }
                    return super.dispatchKeyEvent(event);
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // LEFT from the download icon, or from any icon whose left neighbours are
                // unusable, goes back to the rightmost visible button. The default dispatcher is
                // used only when no button is found.
                if (focusedView == downloadIcon) {
                    View firstAction = lastVisibleButton();
                    if (firstAction != null) return firstAction.requestFocus();
                    return super.dispatchKeyEvent(event);
                }
                if (focusedView == followIcon) {
                    if (downloadIcon != null && downloadIcon.getVisibility() == View.VISIBLE && downloadIcon.isFocusable()) {
                        return downloadIcon.requestFocus();
                    }
                    View firstAction = lastVisibleButton();
                    if (firstAction != null) return firstAction.requestFocus();
                    return super.dispatchKeyEvent(event);
                }
                if (focusedView == favoriteIcon) {
                    if (followIcon != null && followIcon.getVisibility() == View.VISIBLE && followIcon.isFocusable()) {
                        return followIcon.requestFocus();
                    }
                    if (downloadIcon != null && downloadIcon.getVisibility() == View.VISIBLE && downloadIcon.isFocusable()) {
                        return downloadIcon.requestFocus();
                    }
                    View firstAction = lastVisibleButton();
                    if (firstAction != null) return firstAction.requestFocus();
                    return super.dispatchKeyEvent(event);
                }
                // LEFT through the buttons goes trailer → episodes → play. The play button is not
                // checked for visibility here.
                if (focusedView == trailerButton) {
                    if (episodesButton != null && episodesButton.getVisibility() == View.VISIBLE) {
                        return episodesButton.requestFocus();
                    }
                    return playButton.requestFocus();
                }

                if (focusedView == episodesButton) {
                    return playButton.requestFocus();
                }

                // In the similar row, LEFT on the first child, or on a view inside it, is consumed
                // without moving. Focus therefore cannot leave the row to the left.
                LinearLayout container = findViewById(R.id.similar);
                if (container != null && container.getChildCount() > 0) {
                    View firstChild = container.getChildAt(0);
                    if (focusedView == firstChild) return true;
                    if (focusedView != null) {
                        boolean focusInContainer = (focusedView.getParent() == firstChild) ||
                                                   (firstChild.findViewById(focusedView.getId()) != null);
                        if (focusInContainer) {
                            return true;
                        }
                    }
                }
            }
        }
        // Every path not handled above, including all key-up events, goes through normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        this.loadingIndicator = findViewById(R.id.loading_indicator);
        contentLayout = findViewById(R.id.main_layout);
        this.downloadIcon = findViewById(R.id.download);
        // The download and follow icons are made focusable straight after lookup. The favorite
        // icon is not made focusable in onCreate.
        this.downloadIcon.setFocusable(true);
        this.followIcon = findViewById(R.id.follow);
        this.followIcon.setFocusable(true);
        this.favoriteIcon = findViewById(R.id.bookmark);
        this.episodesButton = findViewById(R.id.episodes_button);
        this.episodesSpacer = findViewById(R.id.spacer_episodes);
        this.trailerSpacer = findViewById(R.id.spacer_trailer);
        this.trailerButton = findViewById(R.id.trailer_button);
        this.bannerLabel = findViewById(R.id.banner_label);
        this.hdLabel = findViewById(R.id.hd_label);
        this.sectionHeader = findViewById(R.id.section_header);
        this.resolutionText = findViewById(R.id.quality);
        this.dubLabel = findViewById(R.id.ac3_label);
        this.dubSpacer = findViewById(R.id.ac3_spacer);
        this.subtitlesLabel = findViewById(R.id.subtitles_label);
        this.subtitlesSpacer = findViewById(R.id.subtitles_spacer);
        this.ratingLabel = findViewById(R.id.age_rating);
        this.ratingIcon = findViewById(R.id.rating_icon);
        this.ratingText = findViewById(R.id.rating);
        this.commentsRow = findViewById(R.id.row_comments);
        this.commentsText = findViewById(R.id.comments);
        this.collectionsRow = findViewById(R.id.row_collections);
        this.collectionsText = findViewById(R.id.collections);
        this.backdropImage = findViewById(R.id.backdrop_image);
        posterThumbnail = findViewById(R.id.poster);
        this.playButton = findViewById(R.id.play_button);
        this.episodesButton = findViewById(R.id.episodes_button);
        voicesRow = findViewById(R.id.row_voices);
        this.kpIcon = findViewById(R.id.kp_icon);
        this.imdbText = findViewById(R.id.imdb_rating);
        this.imdbIcon = findViewById(R.id.imdb_icon);
        this.kinopoiskText = findViewById(R.id.kp_rating);
        this.ratingIcon = findViewById(R.id.rating_icon);
        this.ratingText = findViewById(R.id.rating);
        this.titleText = findViewById(R.id.title);
        this.originalTitleView = findViewById(R.id.original_title);
        this.summaryText = findViewById(R.id.year);
        this.genresText = findViewById(R.id.genres);
        this.countriesText = findViewById(R.id.countries);
        this.authorsText = findViewById(R.id.director);
        this.actorsText = findViewById(R.id.actors);
        this.voicesText = findViewById(R.id.voices);
        this.trailersText = findViewById(R.id.trailers);
        this.descriptionText = findViewById(R.id.description);
        // The actors row is the first choice and the director row the fallback when leaving the
        // similar row upward, the same order that dispatchKeyEvent uses.
        this.upFocusTarget = actorsText;
        this.upFocusFallback = authorsText;

        // Сделать TV-фокус надёжным для строк со ссылками
        authorsText.setFocusable(true);
        // The link rows are made focusable, even in touch mode, so D-pad focus can rest on them.
        // dispatchKeyEvent later turns touch-mode focus off when it enters them from the similar
        // row.
        authorsText.setFocusableInTouchMode(true);
        actorsText.setFocusable(true);
        actorsText.setFocusableInTouchMode(true);

        // The episodes and trailer buttons share one KeyHandler created with 1. The play button
        // gets its own, created with 2.
        KeyHandler buttonKeyListener = new KeyHandler(this, 1);
        if (playButton != null) {
            playButton.setNextFocusUpId(R.id.back);
            // Setting LEFT of the play button to itself keeps focus on the leftmost button when
            // LEFT is pressed.
            playButton.setNextFocusLeftId(R.id.play_button);
            playButton.setOnKeyListener(new KeyHandler(this, 2));
        }
        if (episodesButton != null) {
            episodesButton.setNextFocusUpId(R.id.back);
            episodesButton.setOnKeyListener(buttonKeyListener);
        }
        if (trailerButton != null) {
            trailerButton.setNextFocusUpId(R.id.back);
            trailerButton.setOnKeyListener(buttonKeyListener);
        }
        // Вниз от верхнего контейнера — к кнопке play
        View backButton = findViewById(R.id.back);
        if (backButton != null) {
            backButton.setNextFocusDownId(R.id.play_button);
        }

        // Runs once with the initial visibility so the D-pad links exist before any data arrives.
        // showItem runs it again after it changes visibility.
        updateFocusTransitions();

        // --- Click listeners ---
        findViewById(R.id.back).setOnClickListener(new ClickListener(this, 1));
        if (downloadIcon != null) {
            downloadIcon.setOnClickListener(new ClickListener(this, 2));
        }

        // Focus animations
        setFocusScale(findViewById(R.id.back), 1.15f);
        // Each focusable element gets a FocusChangeListener with its own factor: larger for the
        // small icons and back control, 1.08 for buttons, and barely above 1 for the wide text
        // rows.
        setFocusScale(playButton, 1.08f);
        setFocusScale(episodesButton, 1.08f);
        setFocusScale(trailerButton, 1.08f);
        setFocusScale(downloadIcon, 1.20f);
        setFocusScale(followIcon, 1.20f);
        setFocusScale(favoriteIcon, 1.20f);
        if (descriptionText != null) {
            descriptionText.setFocusable(true);
            descriptionText.setFocusableInTouchMode(true);
            descriptionText.setOnClickListener(new ClickListener(this, 3));
        }
        setFocusScale(descriptionText, 1.01f);
        setFocusScale(commentsText, 1.02f);
        setFocusScale(collectionsText, 1.02f);
        setFocusScale(authorsText, 1.02f);
        setFocusScale(actorsText, 1.02f);
        setFocusScale(voicesText, 1.02f);

        // В альбомной ориентации растягиваем фон на высоту экрана плюс 24dp
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The extra height is 24 dp converted to pixels and rounded. Example: density 2.0 and
            // heightPixels 1080 give 48 px, so both backdrop views become 1128 px tall.
            int statusBarHeightPx = Math.round(24 * getResources().getDisplayMetrics().density);
            int adjustedHeight = getResources().getDisplayMetrics().heightPixels + statusBarHeightPx;

            if (backdropImage != null) {
                ViewGroup.LayoutParams lp = backdropImage.getLayoutParams();
                if (lp != null) {
                    lp.height = adjustedHeight;
                    backdropImage.setLayoutParams(lp);
                }
            }

            View backdropView = findViewById(R.id.backdrop);
            if (backdropView != null) {
                ViewGroup.LayoutParams bp = backdropView.getLayoutParams();
                if (bp != null) {
                    bp.height = adjustedHeight;
                    backdropView.setLayoutParams(bp);
                }
            }
        }

        // Assigned before handleIntent, because the poster and backdrop loaders it triggers read
        // proxyImages and apiDomain.
        proxyImages = PreferenceManager
                .getDefaultSharedPreferences(this)
                .getString("proxy_images", "").equals("yes");
        apiDomain = AppUtils.getApiDomain();

        AppUtils.setNavigationBarBlack(this);
        AppUtils.applyLoadingIndicator(this, loadingIndicator);
        // The indicator is shown before the requests start. Hiding it is left to the callbacks
        // that receive the results.
        loadingIndicator.smoothToShow();

        // The launch intent goes through the same path as later intents delivered to onNewIntent.
        handleIntent(getIntent());
    }

    @Override
    public final void onDestroy() {
        Logger.debug("onDestroy");
        // The teardown order stops animations, Rx deliveries and Retrofit callbacks before
        // super.onDestroy, so no callback reaches views that are being released.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        this.subscriptions.dispose();
        for (Call c : (ArrayList<Call>) this.pendingRequests) {
            c.cancel();
        }
        this.pendingRequests.clear();
        super.onDestroy();
        // After this, itemRef is null. loadBackdrop and showItem check for that, so late callers
        // become no-ops or use an empty item.
        itemRef = null;

        if (backdropImage != null) {
            // Replaces the backdrop with a transparent drawable so the ImageView stops showing the
            // image it held.
            backdropImage.setImageResource(android.R.color.transparent);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Logger.debug("onNewIntent");
        super.onNewIntent(intent);
        // A new intent re-runs the whole load for the id it carries. itemRef's item is updated
        // rather than replaced.
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {

        // Picks the item id by the first matching case: a GLOBALSEARCH action; VIEW with a
        // non-http scheme; VIEW with an http(s) link or an event_id extra of 0 or more; an
        // "action" extra of "history"; otherwise the "video_id" extra. The uriScheme default of ""
        // sends intents without a URI to the third case whenever they are VIEW actions.
        Uri data = intent.getData();
        String uriScheme = (data != null && data.getScheme() != null) ? data.getScheme() : "";

        if (intent.getAction() != null && intent.getAction().equals("GLOBALSEARCH")) {
            if (data != null && data.getLastPathSegment() != null) {
                // The last path segment must be a plain integer, because Integer.parseInt throws
                // NumberFormatException for anything else.
                int lastPathSegmentInt = Integer.parseInt(data.getLastPathSegment());
                this.itemRef.setItemId(lastPathSegmentInt);
                this.itemRef.ready = false;

                Logger.debug("GLOBALSEARCH movie id = %s", lastPathSegmentInt);

                // При первом запуске через глобальный поиск включаем возврат в RootActivity
                if (firstLaunch) {
                    // firstLaunch is cleared only in the two external cases. A screen first opened
                    // normally and later reached from search through onNewIntent still gets
                    // returnToRoot.
                    returnToRoot = true;
                    firstLaunch = false;
                }
            }
        } else if (intent.getAction() != null && Intent.ACTION_VIEW.equals(intent.getAction())
                && !uriScheme.startsWith("http")) {
            // Custom-scheme VIEW links carry the numeric id as the last path segment, the same as
            // search results, but they never set returnToRoot.
            if (data != null && data.getLastPathSegment() != null) {
                Logger.debug("uri = %s", data);

                int lastPathSegmentInt = Integer.parseInt(data.getLastPathSegment());
                this.itemRef.setItemId(lastPathSegmentInt);
                this.itemRef.ready = false;
            }
        } else if ((intent.getAction() != null && Intent.ACTION_VIEW.equals(intent.getAction()))
                || intent.getIntExtra("event_id", -1) >= 0) {

            // Notification intents put the notification id in event_id. Without extras it is -1
            // and nothing is cancelled.
            int notificationId = intent.getExtras() != null
                    ? intent.getExtras().getInt("event_id", -1)
                    : -1;

            if (data != null) {
                Logger.debug("Intent.ACTION_VIEW. Uri: %s", data);
                // Replacing linkTarget also replaces the season, episode and part that showItem
                // passes on to the player settings. A link whose parsed showId is 0 leaves the
                // current item id unchanged.
                this.linkTarget = new UrlParser(data);
                if (this.linkTarget.showId != 0) {
                    this.itemRef.setItemId(this.linkTarget.showId);
                    this.itemRef.ready = false;
                }

                // При первом запуске через внешнюю ссылку включаем возврат в RootActivity
                if (firstLaunch) {
                    returnToRoot = true;
                    firstLaunch = false;
                }
            }

            // Opening the screen from a notification removes that notification. An event_id of 0
            // is treated as a real id.
            if (notificationId >= 0) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(
                        Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    Logger.debug("Cancel notification id = %s", notificationId);
                    notificationManager.cancel(notificationId);
                }
            }
        } else if (intent.getStringExtra("action") != null && intent.getStringExtra("action").equals("history")) {
            // Переход из истории
            if (data != null) {
                Logger.debug("Intent.ACTION_VIEW. Uri: %s", data);
                this.linkTarget = new UrlParser(data);
                if (this.linkTarget.showId != 0) {
                    this.itemRef.setItemId(this.linkTarget.showId);
                    this.itemRef.ready = false;
                }
            }
        } else {
            // Обычный переход из другой activity
            if (intent.getExtras() != null) {
                // Bundle.getInt returns 0 when "video_id" is missing. That gives an id of 0, and
                // the check below then closes the activity.
                int movieId = intent.getExtras().getInt("video_id");
                this.itemRef.setItemId(movieId);
            }
        }

        MediaItem existingItem = (MediaItem) this.itemRef.value;
        MediaItem currentItemFromStore = App.getSettings().getMediaItem();
        // With no usable id there is nothing to show, so the activity finishes before any request
        // is made.
        if (existingItem == null || existingItem.getId().intValue() == 0) {
            finish();
            return;
        }

        // The poster is requested first. The backdrop follows only when the stored item is the
        // same one and already has a wide image. Otherwise the backdrop is left to later loads.
        loadPoster(existingItem);

        // Если в хранилище состояния тот же элемент с бэкдропом, показываем его сразу
        if (currentItemFromStore != null && existingItem.getId().equals(currentItemFromStore.getId())
                && currentItemFromStore.getPosters() != null && currentItemFromStore.getPosters().getWide() != null) {
            // ready is set after loadBackdrop, because loadBackdrop returns early while ready is
            // true. Setting it afterwards also makes later loadBackdrop calls for this item
            // no-ops.
            loadBackdrop(currentItemFromStore);
            this.itemRef.ready = true;
        }

        // firstLoad is true here, so the data shown from this request moves focus to the play
        // button.
        loadDetails(existingItem, true, null);

        LinearLayout parentLayout = findViewById(R.id.similar);

        TableRow similarRow = findViewById(R.id.row_similar);

        HorizontalScrollView horizontalScrollView = findViewById(R.id.similar_scroll);
        // Smooth scrolling lets the similar row glide when focus moves between its children.
        horizontalScrollView.setSmoothScrollingEnabled(true);

        // --- Похожие ---
        Observable<ItemsResponse> similarItemsCall = App.api()
                .getSimilarItems(existingItem.getId());
        // Every stream below does its network work on the IO scheduler and delivers on the main
        // thread, because the observers touch views.
        Scheduler io = Schedulers.io();
        Observable<ItemsResponse> similarSource = similarItemsCall
                .subscribeOn(io)
                .observeOn(AndroidSchedulers.mainThread());
        // Adding the Disposable at subscription time means onDestroy can dispose even a request
        // that has not yet answered.
        Observable<ItemsResponse> similarStream = similarSource.doOnSubscribe(this.subscriptions::add);
        SimilarItemsObserver similarObserver = new SimilarItemsObserver();
        similarObserver.activity = this;
        similarObserver.row = similarRow;
        similarObserver.scrollView = horizontalScrollView;
        similarObserver.layout = parentLayout;
        // The observer receives the row, its scroll view and its inner layout. It fills and shows
        // them itself.
        similarStream.subscribe(similarObserver);

        // --- Комментарии ---
        long commentStartTime = System.currentTimeMillis();
        // The start time is passed to DetailsCallback together with mode 2, the same class that
        // loadDetails creates with mode 1.
        Observable<?> commentSource = App.api()
                .getComments(existingItem.getId())
                .subscribeOn(io)
                .observeOn(AndroidSchedulers.mainThread());
        commentSource.doOnSubscribe(this.subscriptions::add)
                .subscribe(new DetailsCallback(this, commentStartTime, existingItem, 2));

        // Статус уведомлений запрашивается только не на ТВ
        if (!AppUtils.isTelevision(this)) {
            // The notification status request runs only off TV, and it also sends App.clientId
            // with the item id.
            long statusStartTime = System.currentTimeMillis();
            String clientId = App.clientId;
            Observable<?> statusSource = ClockSync.getExtraApi()
                    .checkNotificationStatus(existingItem.getId(), clientId)
                    .subscribeOn(io)
                    .observeOn(AndroidSchedulers.mainThread());
            statusSource.doOnSubscribe(this.subscriptions::add)
                    .subscribe(new StatusCallback(this, statusStartTime, 0));
        }

        // The collections lookup shares StatusCallback with the status request. 1 selects this use
        // and 0 the other.
        long collectionsStartTime = System.currentTimeMillis();
        Observable<?> collectionsSource = ClockSync.getExtraApi()
                .getInCollections(existingItem.getId())
                .subscribeOn(io)
                .observeOn(AndroidSchedulers.mainThread());
        collectionsSource.doOnSubscribe(this.subscriptions::add)
                .subscribe(new StatusCallback(this, collectionsStartTime, 1));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The flag is used once and cleared. Posting the focus request waits until the resumed
        // layout is ready, so the trailer button can accept focus.
        if (needsRefresh) {
            needsRefresh = false;
            if (trailerButton != null && trailerButton.getVisibility() == View.VISIBLE) {
                // Only a visible trailer button gets the focus. Otherwise the current focus is
                // kept.
                trailerButton.post(() -> trailerButton.requestFocus());
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("next_episode", false);

        final MediaItem existingItem = (MediaItem) this.itemRef.value;

        // Request 1002 reloads details with a ResultListener and skips the player result handling
        // below.
        if (requestCode == 1002) {
            needsRefresh = false;
            loadDetails(existingItem, false, new ResultListener(this, 0));
            return;
        }

        // PlayerUtils gets the first chance at the result and a DetailsReloadCallback for this
        // item. When it returns false, details are reloaded here with a callback that does
        // nothing.
        if (!PlayerUtils.onPlayerResult(this, requestCode, resultCode, data, new DetailsReloadCallback(this, existingItem))) {
            loadDetails(existingItem, false, loading -> { });
        }
    }

    /*
     * Реагирование на нажатие кнопки Back
     */
    @Override
    public final void onBackPressed() {
        // При запуске извне возвращаемся в RootActivity
        if (returnToRoot) {
            // Clearing the task makes RootActivity the only screen, so BACK from an externally
            // opened item lands on the app's main screen and not in the launching app.
            startActivity(new Intent(this, RootActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

            // On TV, leaving through this path also schedules the channel sync with the
            // application context.
            if (AppUtils.isTelevision(App.instance)) {
                Logger.debug("scheduleSyncingChannel");
                SyncScheduler.schedule(this.getApplicationContext());
            }
            finish();
        } else {
            // A normal exit reports RESULT_CANCELED to whoever started this screen.
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    // ===== Применение данных к UI =====
    /**
     * Показывает бэкдроп элемента (через прокси, если включено) с размытым постером
     * в качестве превью; при ошибке грузит исходный URL. Без бэкдропа запрашивает его с сервера.
     */
    public final void loadBackdrop(final MediaItem item) {

        // The wide URL is read first, so item.getPosters() must be non-null here even when the
        // ready check then returns.
        String currentBackdropUrl = item.getPosters().getWide();
        // ready true means a backdrop for this item is already set, and a null itemRef means the
        // activity is destroyed. In both cases nothing is loaded.
        if (this.itemRef == null || this.itemRef.ready) return;

        // An item without a wide image fetches a backdrop from the server through
        // loadRemoteBackdrop.
        if (TextUtils.isEmpty(currentBackdropUrl)) {
            loadRemoteBackdrop(item);
            return;
        }
        System.currentTimeMillis();

        // The proxied URL is tried first. The untouched URL is kept for the error request.
        String backdropProxyUrl = currentBackdropUrl;
        if (proxyImages) {
            backdropProxyUrl = AppUtils.replaceHost(currentBackdropUrl, apiDomain);
        }

        // The medium poster, proxied the same way, serves only as a blurred preview. A null
        // preview URL means no thumbnail request below.
        String posterUrl = item.getPosters().getMedium();
        if (!TextUtils.isEmpty(posterUrl)) {
            if (proxyImages) {
                posterUrl = AppUtils.replaceHost(posterUrl, apiDomain);
            }
        } else {
            posterUrl = null;
        }

        // The main request shows a placeholder, then the blurred top-cropped poster, then
        // cross-fades to the top-cropped backdrop and reports to BackdropListener. If the proxied
        // URL fails, the error request repeats the chain with the original URL and the same
        // preview, without that listener.
        Logger.debug("Backdrop - %s", backdropProxyUrl);

        ((RequestBuilder) ((RequestBuilder) Glide.with(App.instance).load(backdropProxyUrl).placeholder(R.drawable.poster_placeholder))
                .thumbnail(!TextUtils.isEmpty(posterUrl)
                        ? (RequestBuilder) Glide.with(App.instance).load(posterUrl).transform(
                                new TopCropTransformation(),
                                new BlurTransformation())
                        : null)
                .transform(new TopCropTransformation()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .listener(new BackdropListener(this, backdropProxyUrl, item))
                .error(((RequestBuilder) Glide.with(App.instance).load(currentBackdropUrl)
                        .thumbnail(!TextUtils.isEmpty(posterUrl)
                                ? (RequestBuilder) Glide.with(App.instance).load(posterUrl).transform(
                                        new TopCropTransformation(),
                                        new BlurTransformation())
                                : null)
                        .transform(new TopCropTransformation()))
                        .transition(DrawableTransitionOptions.withCrossFade()))
                .into(this.backdropImage);
    }

    public final void loadPosterAsBackdrop() {

        // A finishing activity should not start image loads into its views.
        if (isFinishing()) {
            return;
        }

        MediaItem existingItem = (MediaItem) this.itemRef.value;
        if (existingItem == null) {
            return;
        }
        // Without a medium poster, nothing is loaded and the backdrop keeps whatever it shows.
        String mediumPosterUrl = existingItem.getPosters().getMedium();
        if (!TextUtils.isEmpty(mediumPosterUrl)) {
            // The same URL is loaded twice: blurred as an instant thumbnail and top-cropped as the
            // final image. The error request repeats this with the unproxied URL if the proxied
            // one fails. Success is reported through SuccessListener created with 0.
            String proxiedPosterUrl = proxyImages
                    ? AppUtils.replaceHost(mediumPosterUrl, apiDomain)
                    : mediumPosterUrl;
            ((RequestBuilder) ((RequestBuilder) Glide.with(App.instance).load(proxiedPosterUrl)
                    .placeholder(R.drawable.poster_placeholder))
                    .thumbnail((RequestBuilder) Glide.with(App.instance).load(proxiedPosterUrl).transform(
                            new TopCropTransformation(),
                            new BlurTransformation()))
                    .transform(new TopCropTransformation()))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .listener(new SuccessListener(this, 0))
                    .error(((RequestBuilder) Glide.with(App.instance).load(mediumPosterUrl)
                            .thumbnail((RequestBuilder) Glide.with(App.instance).load(mediumPosterUrl).transform(
                                    new TopCropTransformation(),
                                    new BlurTransformation()))
                            .transform(new TopCropTransformation())).transition(DrawableTransitionOptions.withCrossFade()))
                    .into(this.backdropImage);
        }
    }

    /**
     * Запрашивает бэкдроп с сервера; без id элемента показывает размытый постер.
     */
    public final void loadRemoteBackdrop(final MediaItem item) {
        Logger.debug("Load remote backdrop");
        // An item without posters gets no backdrop at all, neither remote nor fallback.
        if (item.getPosters() == null) {
            return;
        }
        // The server lookup needs an id. Without one, the blurred poster from itemRef stands in
        // for the backdrop.
        if (item.getId() == null) {
            loadPosterAsBackdrop();
            return;
        }
        String posterUrl = item.getPosters().getMedium();
        if (!TextUtils.isEmpty(posterUrl)) {
            if (proxyImages) {
                posterUrl = AppUtils.replaceHost(posterUrl, apiDomain);
            }
        } else {
            posterUrl = null;
        }

        // Клиент для дополнительного API создаётся один раз
        if (ClockSync.extraApiBase == null) {
            // The client is stored in the static ClockSync.extraApiBase, so every later call in
            // the process reuses it. RetrofitUrlManager wraps the builder so the request host can
            // be swapped at run time.
            OkHttpClient.Builder builder = RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder());
            TimeUnit unit = TimeUnit.SECONDS;
            // Connect is limited to 20 s and each read to 15 s, while callTimeout caps the whole
            // call, retries and redirects included, at 30 s.
            builder.connectTimeout(20L, unit);
            builder.readTimeout(15L, unit);
            builder.callTimeout(30L, unit);
            // OkHttp runs application interceptors in the order they are added. The two
            // ModeInterceptors (3 first, 2 last) therefore surround the timing and pass-through
            // interceptors.
            builder.addInterceptor(new ModeInterceptor(3));
            builder.addInterceptor(new ApiTimingInterceptor());
            builder.addInterceptor(new PassThroughInterceptor());
            builder.addInterceptor(new ModeInterceptor(2));
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // Level NONE keeps the logging interceptor in the chain but makes it log nothing.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            builder.addInterceptor(loggingInterceptor);
            ClockSync.installClockAwareTls(builder);
            OkHttpClient baseClient = builder.build();
            OkHttpClient.Builder clientBuilder = baseClient.newBuilder();
            OkHttpClient client = clientBuilder.build();
            // Lenient Gson accepts JSON that strict parsing rejects, for example unquoted names or
            // single-quoted strings.
            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit.Builder serviceBuilder = new Retrofit.Builder();
            // The API host is the mirror setting.
            serviceBuilder.baseUrl(RetrofitUrlManager.getInstance().getGlobalDomain());
            serviceBuilder.addConverterFactory(GsonConverterFactory.create(gson));
            serviceBuilder.client(client);
            // The service is built against the global domain held by RetrofitUrlManager at this
            // moment.
            ClockSync.extraApiBase = serviceBuilder.build().create(ExtraInterface.class);
        }

        // The item carries no category of its own.
        Call<Object> backdropCall = ClockSync.extraApiBase.getBackdrop(0, item.getId());
        // The call is tracked so onDestroy can cancel it. BackdropLoadListener gets the preview
        // poster URL, which may be null, together with 12 and false.
        this.pendingRequests.add(backdropCall);
        backdropCall.enqueue(
                new BackdropLoadListener(this, posterUrl, 12, false));
    }

    public final void loadPoster(MediaItem item) {
        // Returns quietly when the activity is finishing, when the poster view is missing, or when
        // there is no item, posters or medium URL.
        if (isFinishing() || posterThumbnail == null) {
            return;
        }
        if (item == null || item.getPosters() == null) {
            return;
        }
        String url = item.getPosters().getMedium();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The proxied URL is the first attempt. The original URL is kept for the error request.
        String proxiedUrl = url;
        if (proxyImages) {
            proxiedUrl = AppUtils.replaceHost(proxiedUrl, apiDomain);
        }

        // Сначала грузим постер (через прокси, если включено), при ошибке — по исходному URL
        ((RequestBuilder) ((RequestBuilder) Glide.with(App.instance).load(proxiedUrl)
                .placeholder(R.drawable.poster_placeholder))
                .transform(new CenterCrop(), new RoundedCorners(16)))
                .error((RequestBuilder) ((RequestBuilder) Glide.with(App.instance).load(url)
                        .placeholder(R.drawable.poster_placeholder))
                        .transform(new CenterCrop(), new RoundedCorners(16)))
                .into(this.posterThumbnail);
    }

    // ===== Загрузка данных по сети =====
    /** Загружает данные фильма и подробности. */
    public final void loadDetails(final MediaItem item, boolean firstLoad, final ActivityCallback callback) {

        // Only exceptions thrown while building or enqueueing the calls reach the catch. Network
        // failures are delivered asynchronously to the callbacks.
        try {
            System.currentTimeMillis();
            long videoStartTime = System.currentTimeMillis();

            // Two requests run in parallel: the item from the extra API goes to DetailsCallback
            // with mode 1, and the details from the main API go to InfoDetailsCallback. Both are
            // tracked for cancellation.
            Call<ItemDetails> videoCall = ClockSync.getExtraApi().getItem(item.getId());
            this.pendingRequests.add(videoCall);
            videoCall.enqueue(new DetailsCallback(this, videoStartTime,
                    item, 1));

            // The details request is made only for an item with an id. firstLoad and the caller's
            // callback are forwarded to InfoDetailsCallback.
            if (item.getId() != null) {
                Call<ItemDetails> detailsCall = App.api()
                        .getItemDetails(item.getId());
                this.pendingRequests.add(detailsCall);
                detailsCall.enqueue(new InfoDetailsCallback(this, callback, firstLoad));
            }
        } catch (Exception e) {
            // The error is logged and the user sees a generic message instead of a silent empty
            // screen.
            Logger.exception(e);
            Dialogs.showMessage(this,
                    "Ошибка загрузки информации о фильме!");
        }
    }

    /** Заполняет экран данными фильма и настраивает кнопки. */
    public final void showItem(boolean firstLoad) {

        // Results can arrive after the user has left, so a finishing activity skips all view
        // updates.
        if (isFinishing()) return;

        contentLayout.setVisibility(View.VISIBLE);

        // With itemRef cleared by onDestroy, an empty MediaItem is used so the reads below have an
        // object to work on.
        MediaItem item = (this.itemRef != null)
                ? (MediaItem) this.itemRef.value
                : new MediaItem();
        boolean isSeries = PlayerUtils.isSeries(item);

        // Season, episode and part from the last link (or -1) are combined with the item and
        // shared preferences into the player settings. These are stored globally for later
        // playback, and their start position, season and episode feed the play button text below.
        PlayerSettings settings = App.getSettings().buildPlayerSettings(item, this.linkTarget.season, this.linkTarget.episode,
                this.linkTarget.part,
                PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()));

        App.getSettings().setPlayerSettings(settings);

        // More than one video means the item has an episode list. The "multi" subtype marks it as
        // parts. Example: 3 videos with subtype "multi" make the episodes button read as parts. A
        // series with one or no video reads as seasons.
        boolean hasEpisodes = item.getVideos() != null && item.getVideos().size() > 1;
        boolean isMultiSeries = hasEpisodes && item.getSubtype() != null
                && item.getSubtype().equals("multi");

        // The spacer and the button share one visibility rule, so the row gap disappears together
        // with the button.
        episodesSpacer.setVisibility(isSeries || hasEpisodes ? View.VISIBLE : View.GONE);
        episodesButton.setVisibility(isSeries || hasEpisodes ? View.VISIBLE : View.GONE);
        episodesButton.setText(hasEpisodes
                ? ((isMultiSeries)
                ? getString(R.string.button_parts)
                : getString(R.string.button_episodes))
                : getString(R.string.button_seasons));
        episodesButton.setOnClickListener(new WatchClickListener(this, item, isSeries));

        // The continue label is only for non-series items whose stored start position is at least
        // one whole minute. toMinutes truncates, so 59,999 ms still counts as not watched.
        boolean wasWatchedBefore = !isSeries
                && TimeUnit.MILLISECONDS.toMinutes(settings.getStartPosition()) != 0;
        // The start position splits into hours and leftover minutes. Example: 5,430,000 ms gives
        // 5430 s, which is 1 h and 30 min.
        long totalSeconds = settings.getStartPosition() / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        String durationText = hours != 0L
                ? String.format("", hours, minutes)
                : String.format("", minutes);

        // Series always show the season and episode from the player settings. Other items show the
        // continue text with the elapsed time, or plain play.
        playButton.setText(
                (isSeries ? getString(R.string.button_play_episode, settings.getSeason(), settings.getEpisode())
                        : wasWatchedBefore ? getString(R.string.button_continue, durationText)
                        : getString(R.string.button_play)));
        playButton.setOnClickListener(new ActionClickListener(this, item, 0));

        // TRAILER
        boolean hasTrailerLink = item.getTrailer() != null
                && !TextUtils.isEmpty(item.getTrailer().getUrl())
                && item.getTrailer().getUrl().startsWith("http");

        // The trailer button and its spacer appear only for a URL beginning with "http", which
        // also covers https. The click listener is attached either way.
        if (trailerButton != null) {
            trailerButton.setVisibility(hasTrailerLink ? View.VISIBLE : View.GONE);
            trailerSpacer.setVisibility(hasTrailerLink ? View.VISIBLE : View.GONE);
            trailerButton.setOnClickListener(new ActionClickListener(this, item, 1));
        }

        // TITLE / ORIGINAL TITLE
        StringPair name = PlayerUtils.getTitleParts(item);
        titleText.setText(name.first);
        // The original-title line repeats the main title when no second part is returned.
        originalTitleView.setText(!TextUtils.isEmpty(name.second) ? name.second : name.first);

        // FAVORITE BUTTON
        boolean favorite = item.getBookmarks() != null && !item.getBookmarks().isEmpty();
        // Any non-empty bookmark list counts as bookmarked.
        this.favoriteIcon.setImageDrawable(favorite
                ? VectorDrawableCompat.create(getResources(), R.drawable.ic_bookmark_on, null)
                : VectorDrawableCompat.create(getResources(), R.drawable.ic_bookmark_off, null));

        // All three icons are made visible here, so firstVisibleIcon and the focus links computed
        // afterwards include them.
        if (downloadIcon != null) {
            downloadIcon.setVisibility(View.VISIBLE);
        }
        if (followIcon != null) {
            followIcon.setVisibility(View.VISIBLE);
        }
        if (favoriteIcon != null) {
            favoriteIcon.setVisibility(View.VISIBLE);
        }
        this.favoriteIcon.setOnClickListener(new ActionClickListener(this, item, 2));
        this.followIcon.setOnClickListener(new ClickListener(this, 4));

        // A null subscription flag counts as not subscribed.
        boolean subscribed = item.isSubscribed() != null && item.isSubscribed();

        // A subscribed series gets the follow drawable. An unsubscribed series keeps whatever
        // drawable the icon already has. Non-series items show watched or not watched according to
        // PlayerUtils.allWatched.
        if (isSeries && subscribed) {
            this.followIcon.setImageDrawable(
                    VectorDrawableCompat.create(getResources(), R.drawable.ic_follow, null));
        } else if (!isSeries) {
            boolean allWatched = PlayerUtils.allWatched(item);
            if (allWatched) {
                this.followIcon.setImageDrawable(
                        VectorDrawableCompat.create(getResources(), R.drawable.ic_watched, null));
            } else {
                this.followIcon.setImageDrawable(
                        VectorDrawableCompat.create(getResources(), R.drawable.ic_not_watched, null));
            }
        }

        // HD
        Pair videoResolution = PlayerUtils.getQuality(item);
        int videoResWidth = (Integer) videoResolution.first;
        int videoResHeight = (Integer) videoResolution.second;
        boolean videoResDiffer = videoResWidth != videoResHeight;
        resolutionText.setText(videoResDiffer ? videoResWidth + "" + videoResHeight + "" : videoResHeight == 2160 ? ""
                : (videoResHeight + ""));

        // DUB (voiceover present)
        boolean hasDubbing = item.getAc3().intValue() == 1;
        // For a series, the dub label also appears when any episode of any season has its ac3 flag
        // set to 1. Both loops stop at the first match.
        if (!hasDubbing && PlayerUtils.isSeries(item)) {
            for (Season season : item.getSeasons()) {
                for (VideoInfo vi : season.getEpisodes()) {
                    if (vi.getAc3().intValue() == 1) {
                        hasDubbing = true;
                        break;
                    }
                }
                if (hasDubbing) {
                    break;
                }
            }
        }
        // The label and its spacer are toggled together, so no gap is left behind.
        dubLabel.setVisibility(hasDubbing ? View.VISIBLE : View.GONE);
        dubSpacer.setVisibility(hasDubbing ? View.VISIBLE : View.GONE);

        // SUBTITLES
        String subtitlesString = item.getSubtitles();
        int nbrSubtitles = (subtitlesString == null || subtitlesString.isEmpty() || !subtitlesString.matches(""))
                ? 0
                : Integer.parseInt(item.getSubtitles());
        // Если количество субтитров не указано, считаем уникальные языки по видео
        if (nbrSubtitles == 0) {
            // The HashSet counts each language once across all videos. Example: one episode with
            // languages ru and en and another with en gives 2.
            Set<String> uniqueSubtitles = new HashSet<>();
            try {
                if (PlayerUtils.isSeries(item)) {
                    List<Season> seasons = item.getSeasons() != null ? item.getSeasons() : new ArrayList<>();
                    for (Season season : seasons) {
                        List<VideoInfo> videoList = season.getEpisodes() != null ? season.getEpisodes() : new ArrayList<>();
                        for (VideoInfo video : videoList) {
                            List<Subtitle> subtitlesList = video.getSubtitles() != null ? video.getSubtitles() : new ArrayList<>();
                            for (Subtitle subtitle : subtitlesList) {
                                if (!TextUtils.isEmpty(subtitle.getLanguage())) {
                                    uniqueSubtitles.add(subtitle.getLanguage());
                                }
                            }
                        }
                    }
                } else {
                    List<Episode> episodes = item.getVideos() != null ? item.getVideos() : new ArrayList<>();
                    for (Episode episode : episodes) {
                        List<Subtitle> subtitlesList = episode.getSubtitles() != null ? episode.getSubtitles() : new ArrayList<>();
                        for (Subtitle sub : subtitlesList) {
                            if (!TextUtils.isEmpty(sub.getLanguage())) {
                                uniqueSubtitles.add(sub.getLanguage());
                            }
                        }
                    }
                }
                // The count is assigned only after the loops finish. An exception part-way through
                // leaves it at 0 and hides the label.
                nbrSubtitles = uniqueSubtitles.size();
            } catch (Exception e) {
                Logger.error("getAmountSubtitles error id - %s", item.getId());
            }
        }
        // The label and spacer show for one or more subtitles.
        subtitlesLabel.setVisibility(nbrSubtitles > 0 ? View.VISIBLE : View.GONE);
        subtitlesSpacer.setVisibility(nbrSubtitles > 0 ? View.VISIBLE : View.GONE);

        // IMDB / KP / RATING / GENRES
        double imdbRating = item.getImdbRating() != null ? item.getImdbRating() : 0.d;
        String imdbValue = String.format(Locale.US, "", imdbRating);
        // A null rating from RatingResolver, or a null rating on the item, becomes 0 before
        // formatting.
        Double kinopoiskRating = RatingResolver.resolveRating(item);

        double kpVal = kinopoiskRating != null ? kinopoiskRating : 0d;
        String kpText = String.format(Locale.US, "", kpVal);
        // IMDB row
        kpIcon.setVisibility(View.VISIBLE);
        // The underline is added to the existing paint flags with a bitwise OR, so other flags on
        // the view are kept.
        imdbText.setPaintFlags(imdbText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        imdbText.setText(imdbValue);
        imdbText.setOnClickListener(new ItemClickListener(this, item));
        imdbIcon.setVisibility(View.VISIBLE);
        // KinoPoisk row
        kinopoiskText.setPaintFlags(imdbText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        kinopoiskText.setText(kpText);
        kinopoiskText.setOnClickListener(new ActionClickListener(this, item, 3));

        ratingIcon.setVisibility(View.VISIBLE);
        ratingText.setText(item.getRating().toString());

        genresText.setText(TextUtils.join(", ", item.getGenres()));
        countriesText.setText(TextUtils.join(", ", item.getCountries()));

        // AUTHORS
        authorsText.setText("");
        // Each comma-separated director becomes its own clickable span in link colour.
        // String.split on an empty string yields one empty element, so an empty field produces one
        // zero-length entry.
        String[] persons = item.getDirector().split(",");

        int personIndex = 0;
        for (String person : persons) {
            SpannableString spanString = new SpannableString(person.trim());
            spanString.setSpan(new LinkSpan(this, 0), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.link_text)),
                    0, spanString.length(), 0);
            authorsText.append(spanString);
            // Separators go only between names. Example: "A, B" is split, trimmed and shown as "A"
            // + ",  " + "B".
            if (personIndex < persons.length - 1) {
                authorsText.append(",  ");
            }
            personIndex += 1;
        }

        // LinkMovementMethod makes the LinkSpans respond to clicks. The long-click listener
        // returns true, so a long press triggers nothing else.
        authorsText.setMovementMethod(LinkMovementMethod.getInstance());
        authorsText.setOnClickListener(new ClickListener(this, 5));
        authorsText.setOnLongClickListener(v -> true);
        authorsText.setOnKeyListener(new KeyHandler(this, 0));

        // ACTORS
        actorsText.setText("");
        // Actors are built the same way as directors, but with LinkSpan created with 1,
        // ClickListener 0 and KeyHandler 3.
        String[] actors = item.getCast().split(",");

        int actorIndex = 0;
        for (String actor : actors) {
            SpannableString spanString = new SpannableString(actor.trim());
            spanString.setSpan(new LinkSpan(this, 1), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.link_text)),
                    0, spanString.length(), 0);
            actorsText.append(spanString);
            if (actorIndex < actors.length - 1) {
                actorsText.append(",  ");
            }
            actorIndex += 1;
        }

        actorsText.setMovementMethod(LinkMovementMethod.getInstance());
        actorsText.setOnClickListener(new ClickListener(this, 0));
        actorsText.setOnKeyListener(new KeyHandler(this, 3));
        actorsText.setOnLongClickListener(v -> true);

        // BANNER / HD LABELS
        bannerLabel.setVisibility(item.isAdvert().booleanValue() ? View.VISIBLE : View.GONE);
        // The banner and the hd label each follow one Boolean flag of the item, and a null value
        // there would throw during unboxing.
        hdLabel.setVisibility(item.isPoorQuality().booleanValue() ? View.VISIBLE : View.GONE);

        // DESCRIPTION
        ParsedDescription descriptionData = new ParsedDescription(item).parse();
        // ParsedDescription splits the item text into the body to show and a label inside it to
        // highlight.
        String descriptionBody = descriptionData.plainText;
        String headerText = descriptionData.label;
        int headerAccentColor = getResources().getColor(R.color.accent);

        // Подсвечиваем выделенный фрагмент описания
        if (!TextUtils.isEmpty(headerText)) {
            // BufferType.SPANNABLE makes getText() return a Spannable, so the span can be added
            // afterwards without setting the text again.
            descriptionText.setText(descriptionBody, TextView.BufferType.SPANNABLE);
            Spannable spannable = (Spannable) descriptionText.getText();

            // Only the first occurrence is coloured. Example: body "Premiere. Story" with label
            // "Premiere." colours characters 0 to 9. A label not found in the body leaves the text
            // plain.
            int startIndex = descriptionBody.indexOf(headerText);
            if (startIndex >= 0) {
                ForegroundColorSpan headerSpan = new ForegroundColorSpan(headerAccentColor);
                spannable.setSpan(
                        headerSpan,
                        startIndex,
                        startIndex + headerText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            descriptionText.setText(descriptionBody);
        }

        // VOICES
        ArrayList<String> voiceList = new ArrayList<>();
        // The HashSet drops repeated lines, while the ArrayList keeps first-seen order for
        // display. Two episodes with the same track therefore produce one entry.
        HashSet<String> uniqueVoices = new HashSet<>();
        // The item's own voice string is the fallback, used when no line can be built from the
        // tracks.
        String voices = TextUtils.isEmpty(item.getVoice()) ? "" : item.getVoice();
        RoleNames roleMapper = new RoleNames();
        roleMapper.put("", "");
        roleMapper.put("", "");
        roleMapper.put("", "");
        roleMapper.put("", "");
        // Если есть список серий, озвучки берутся из них, иначе — из сезонов
        try {
            // Tracks come from the episode list when there is one, otherwise from every episode of
            // every season. The two paths build their lines differently.
            if (item.getVideos() != null && item.getVideos().size() > 0) {
                for (Episode episode : item.getVideos()) {
                    for (AudioTrack atrack : episode.getAudios()) {
                        String authorSuffix = atrack.getAuthor() != null && atrack.getAuthor().getTitle() != null
                                ? " " + atrack.getAuthor().getTitle()
                                : "";
                        String qualityLabel = !TextUtils.isEmpty(atrack.getType()) && atrack.getType().equals("")
                                ? "" : "";
                        String translationName = atrack.getTranslation() != null && atrack.getTranslation().getTitle() != null
                                ? atrack.getTranslation().getTitle() + " "
                                : "";

                        String roleName = TextUtils.isEmpty(atrack.getRole()) ? "" : atrack.getRole();
                        if (roleMapper.containsKey(atrack.getRole())) {
                            roleName = (String) roleMapper.get(atrack.getRole());
                        }

                        // In the episode-list path a line is the translation title, the mapped
                        // role in parentheses, the author title and the quality label.
                        String voiceLine = translationName + "(" + roleName + ")" + authorSuffix + qualityLabel;
                        // Empty lines and lines seen before are skipped.
                        if (!uniqueVoices.contains(voiceLine) && !voiceLine.isEmpty()) {
                            uniqueVoices.add(voiceLine);
                            voiceList.add(voiceLine);
                        }
                    }
                }
            } else {
                // Missing seasons, episodes or audio lists are treated as empty, so a partial
                // season tree does not stop the loop.
                for (Season season : (item.getSeasons()) != null ? item.getSeasons() : new ArrayList<Season>()) {
                    for (VideoInfo video : season.getEpisodes() != null ? season.getEpisodes() : new ArrayList<VideoInfo>()) {
                        for (AudioTrack atrack : (video.getAudios()) != null ? (video.getAudios()) : new ArrayList<AudioTrack>()) {
                            String companyName = atrack.getAuthor() != null && atrack.getAuthor().getTitle() != null
                                    ? atrack.getAuthor().getTitle().trim()
                                    : "";
                            String qualityLabel = !TextUtils.isEmpty(atrack.getType()) && atrack.getType().equals("")
                                    ? "" : "";

                            // In the season path the author title is preferred, trimmed, and the
                            // translation title is used only when the author is missing or empty.
                            if (TextUtils.isEmpty(companyName)) {
                                companyName = atrack.getTranslation() != null && !TextUtils.isEmpty(atrack.getTranslation().getTitle())
                                        ? atrack.getTranslation().getTitle()
                                        : "";
                            }

                            String roleName = TextUtils.isEmpty(atrack.getRole()) ? "" : atrack.getRole();
                            if (roleMapper.containsKey(atrack.getRole())) {
                                roleName = (String) roleMapper.get(atrack.getRole());
                            }

                            // The role part, together with the quality label, is appended only
                            // when the mapped role is non-empty. Otherwise the line is just the
                            // name.
                            String voiceLine = companyName
                                    + (TextUtils.isEmpty(roleName) ? "" : " (" + roleName + ") " + qualityLabel);
                            if (!uniqueVoices.contains(voiceLine) && !voiceLine.isEmpty()) {
                                uniqueVoices.add(voiceLine);
                                voiceList.add(voiceLine);
                            }
                        }
                    }
                }
            }
            // Any collected line replaces the fallback, and the lines are joined with ", ".
            if (voiceList.size() != 0) {
                voices = TextUtils.join(", ", voiceList);
            }
        } catch (Exception e) {
            Logger.error("getVoice error id - %s", item.getId());
            // Any failure while reading the tracks clears the text, which hides the voices row
            // below.
            voices = "";
        }

        // The row and the text view are hidden together when there is nothing to show.
        boolean hasVoices = !TextUtils.isEmpty(voices);
        voicesRow.setVisibility(hasVoices ? View.VISIBLE : View.GONE);

        voicesText.setVisibility(hasVoices ? View.VISIBLE : View.GONE);
        voicesText.setText(voices);

        // The trailers text is always hidden here, whatever the item holds.
        trailersText.setVisibility(View.GONE);

        // DURATION

        String duration;

        // For a non-series item without videos the duration text stays empty.
        if (!isSeries) {

            if (item.getVideos() != null && item.getVideos().size() > 0) {
                int totalLen;

                // For parts, the duration is the sum of all videos. Otherwise it is the duration
                // of the last video in the list.
                if (isMultiSeries) {
                    totalLen = 0;
                    for (Episode epItem : item.getVideos()) {
                        totalLen += epItem.getDuration().intValue();
                    }
                } else {
                    totalLen = item.getVideos().get(item.getVideos().size() - 1).getDuration();
                }

                // The total is split into hours, leftover minutes and full minutes. Example: 7384
                // s gives 2 h, 3 min and 123 min.
                int totalHours = totalLen / 3600;
                int totalMinutes = (totalLen % 3600) / 60;
                int totalMinutesFull = totalLen / 60;

                duration = String.format("", totalHours, totalMinutes) + " (" + totalMinutesFull + "";
            } else {
                duration = "";
            }

        } else {
            // The average episode length in seconds is rounded to whole seconds and then divided
            // by 60 with integer division. Example: 2700.4 becomes 2700, which gives 45 minutes.
            int totalMinutesSeries = (int) Math.round(item.getDuration().getAverage().doubleValue()) / 60;

            // For series, the line gives the number of seasons and the average episode length in
            // minutes.
            duration = "Сезонов " + item.getSeasons().size() + ". Cерия минут " + totalMinutesSeries
                    + ".";
        }

        // Для сериалов дописываем статус выхода
        String airStatus = isSeries
                ? new StringBuilder(" (").append(item.isFinished().booleanValue() ? "" : "в эфире").append(")").toString()
                : "";

        // The summary shows the year, the series status in parentheses, a blank line and then the
        // duration line.
        summaryText.setText(Integer.toString(item.getYear().intValue())
                + airStatus + "\n\n" + duration);

        // The whole row around the section header is hidden, not just the header text.
        View headerRow = (View) sectionHeader.getParent();
        headerRow.setVisibility(View.GONE);

        // show buttons
        if (this.playButton.getVisibility() != View.VISIBLE) {
            // The play button is shown here, so focus links and the first-load focus request below
            // can rely on it being visible.
            this.playButton.setVisibility(View.VISIBLE);
        }

        // Обновляем фокусные переходы после изменения видимости элементов
        updateFocusTransitions();

        // Only the first load moves focus to play and makes the icons focusable. Reloads after
        // returning from another screen leave focus where the user left it.
        if (firstLoad) {
            if (downloadIcon != null) {
                downloadIcon.setFocusable(true);
            }
            followIcon.setFocusable(true);
            playButton.requestFocus();
        }
    }

    public final void setFocusScale(View v, final float scale) {
        if (v == null)
            return;
        // Null views are skipped, so optional views can be passed in directly. FocusChangeListener
        // receives this activity and the factor.
        v.setOnFocusChangeListener(new FocusChangeListener(this, scale));
    }

    /** Open search activity by selecting from comma-separated list. */
    public final void openSearch(String title, String key, String valueList) {

        // Entries are trimmed and empty ones dropped. Example: "A, , B" gives [A, B].
        final ArrayList<String> items = new ArrayList<>();
        for (String part : valueList.split(",")) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                items.add(trimmed);
            }
        }
        // Nothing usable means no search and no dialog.
        if (items.isEmpty()) {
            return;
        }

        // A single value opens SearchActivity at once, with that value under the given extra key.
        if (items.size() == 1) {
            startActivity(new Intent(InfoActivity.this, SearchActivity.class)
                    .putExtra(key, items.get(0)));
            return;
        }

        // Several values open a chooser titled with the lowercased title, using the default
        // locale. ChoiceListener gets the key and the list and handles the chosen entry.
        new AlertDialog.Builder(this)
                .setTitle("Выберите " + title.toLowerCase())
                .setItems(items.toArray(new String[items.size()]),
                        new ChoiceListener(this, key, items))
                .show();
    }
}
