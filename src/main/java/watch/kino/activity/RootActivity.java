/*
 * Shows the app's main catalogue screen: a paged grid of media items chosen from a navigation
 * drawer, a type spinner or a filter, with D-pad keys routed between the grid, the toolbar
 * controls and the drawer. onCreate restores the last type and spinner position from the intent or
 * preferences and calls selectType. selectType resets the grid and calls loadItems, which builds a
 * Retrofit call and hands the result to an ItemsCallback. The listState paging object is shared
 * with the listeners created in onCreate. The filter and search screens are started for a result,
 * and onActivityResult either reloads with the new filter (request 1) or refreshes the watch
 * history. Network calls and Rx subscriptions are kept in fields so onDestroy can cancel them.
 */
package watch.kino.activity;

import app.search.ui.MovieListAdapter;

import callbacks.ActivityCallback;

import app.dispatch.DispatchRunnable;

import filters.ItemFilter;

import listeners.DrawerKeyListener;
import listeners.DrawerToggle;
import listeners.FocusAnimListener;
import listeners.ItemClickHandler;
import listeners.LayoutListener;
import listeners.NavigationClickListener;
import listeners.RootListener;
import listeners.ScrollHandler;
import listeners.SelectionListener;
import listeners.ViewKeyListener;

import loaders.ItemsCallback;

import logging.Logger;

import observers.HistoryObserver;

import retry.RetryAction;

import runnables.TextSetter;

import types.ContentSource;
import types.ContentType;

import ui.AccountViewBinder;
import app.ui.FocusHighlight;
import app.ui.FocusableViews;

import app.ui3.AppUtils;
import app.ui3.DialogCallback;
import app.ui3.Dialogs;
import app.ui3.CataloguePaging;
import app.ui3.ItemDetailsCallback;
import app.ui3.PlayerUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.internal.NavigationMenuItemView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import watch.kino.App;
import watch.kino.R;
import watch.kino.api.ApiInterface;
import watch.kino.download.DownloadsActivity;
import watch.kino.history.HistoryActivity;
import watch.kino.model.AppState;
import watch.kino.model.AuthToken;
import watch.kino.model.Genre;
import watch.kino.model.MediaItem;
import watch.kino.model.WatchHistory;

/**
 * Also serves as the drawer's item listener; most of its state lives in public fields that the
 * helper listeners and callbacks built with this activity can reach.
 */
public class RootActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener {

  /**
   * Visible only while the filter is off; updateFilterText and selectType swap it with filterView,
   * and dispatchKeyEvent uses whichever of the two is visible as the left toolbar target.
   */
  public Spinner typeSpinner;
  public ArrayAdapter typeAdapter;
  public TextView filterView;
  public NavigationView navigationView;

  /**
   * Double-back exit flag: onBackPressed sets it on the first press at the top of the grid, and a
   * Handler clears it after 2000 ms.
   */
  public boolean backPressed = false;

  /**
   * Drawer item of the current content type; onNavigationItemSelected compares against it to skip
   * a reload, and syncNavigationCheck and onStart re-check it in the drawer.
   */
  public int checkedItemId = R.id.nav_fresh;

  // Current type ID passed to FilterActivity
  public int typeId = 1;

  // Spinner position restored at startup
  public int spinnerPosition = -1;

  /**
   * Assigned in onCreate only after the first selectType call, so selectType must keep its null
   * check.
   */
  public SwipeRefreshLayout swipeRefresh;
  public AVLoadingIndicatorView loadingIndicator;

  /**
   * Also null during the first selectType call and set to null again in onDestroy; every use
   * outside onCreate checks for null.
   */
  public GridView gridView;

  /**
   * Replaced by a new empty adapter on every selectType, and cleared in onDestroy.
   */
  public MovieListAdapter gridAdapter;

  public ApiInterface api;
  /**
   * Holds only the most recent items request; each loadItems overwrites it, so onDestroy can
   * cancel only the last one enqueued.
   */
  public Call itemsCall;
  /**
   * Account request started in onCreate, cancelled in onDestroy.
   */
  public Call accountCall;
  public AppState appState;
  /**
   * Collects the Rx subscriptions added in loadHistory; onDestroy disposes all of them at once.
   */
  public final CompositeDisposable disposables = new CompositeDisposable();

  /**
   * Final so that the listeners given this activity see the same paging object for the activity's
   * whole life.
   */
  public final CataloguePaging listState;
  /**
   * Set once, when the activity object is constructed.
   */
  public long startTime;
  /**
   * Spinner labels of the current content type, refreshed by selectType.
   */
  public String[] typeNames;

  // Default mode constant
  public static final int DEFAULT_MODE = 0;

  /**
   * The paging starts at page 1 with no pages requested. listState is final and shared with the
   * listeners created in onCreate.
   */
  public RootActivity() {
    // Every collection starts empty, so loadItems sees no requested page and takes the first
    // request for any page.
    CataloguePaging paging = new CataloguePaging();
    paging.page = 1;
    paging.total = 0;
    new HashSet<>();
    paging.requestedPages = new HashSet<>();
    paging.items = new ArrayList<>();
    paging.skipped = new HashSet<>();
    new ArrayList<>();
    listState = paging;
    // Wall-clock milliseconds, recorded before onCreate runs.
    startTime = System.currentTimeMillis();
  }

  // Blocks or restores focus for the drawer content, except the navigation view
  public static void setContentFocusBlocked(RootActivity activity, boolean blocked) {
    ViewGroup drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
    if (drawer != null) {
      for (int i = 0; i < drawer.getChildCount(); i++) {
        View child = drawer.getChildAt(i);
        if (child instanceof ViewGroup && child != activity.navigationView) {
          ((ViewGroup) child).setDescendantFocusability(
              blocked ? ViewGroup.FOCUS_BLOCK_DESCENDANTS : ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
      }
    }
  }

  /**
   * Sees every key before the view hierarchy does. Only ACTION_DOWN is examined. A branch returns
   * true to consume the key; any case it does not handle falls through to the default dispatch at
   * the end. The branches are checked in order: grid UP, toolbar keys, grid LEFT, then RIGHT from
   * anywhere else.
   */
  @Override
  public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
    // Intercept key events to handle navigation
    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
      int keyCode = keyEvent.getKeyCode();
      // May be null when nothing has focus; both inPanel and inGrid are then false.
      View focus = this.getCurrentFocus();

      // The toolbar and its two action buttons are looked up on every key press, because the menu
      // items may not be inflated yet; either button can be null.
      View toolbarObj = (Toolbar) this.findViewById(R.id.toolbar);
      View searchBtn = toolbarObj != null ? toolbarObj.findViewById(R.id.action_search) : null;
      View filterBtn = toolbarObj != null ? toolbarObj.findViewById(R.id.action_filter) : null;

      // Spinner when it is visible, otherwise the filter view
      View defaultSelection = (typeSpinner != null && typeSpinner.getVisibility() == View.VISIBLE) ? typeSpinner : filterView;

      // Determine whether focus is within the top action panel
      boolean inPanel = focus != null && (focus == typeSpinner || focus == filterView
          || focus == searchBtn || focus == filterBtn
          || (toolbarObj != null && isDescendantOf(focus, toolbarObj)));

      // Determine whether focus is within the grid (selected item or inside grid)
      boolean inGrid = focus == this.gridView
          || (this.gridView != null && focus != null && isDescendantOf(focus, this.gridView));

      // ========== GRID VIEW NAVIGATION ==========
      // UP: When in grid top row -> move to toolbar (search and filter icons)
      if (inGrid && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
        // A value of -1 means no grid item is selected; it still counts as top-row below because
        // -1 < cols.
        int selPos = this.gridView != null ? this.gridView.getSelectedItemPosition() : -1;
        int cols = this.gridView != null ? this.gridView.getNumColumns() : 1;
        // Guards against a column count of 0 or less, which would make cols / 2 and the top-row
        // test meaningless.
        if (cols <= 0) cols = 1;

        // The top row needs both the first visible position 0 and a selection inside the first
        // cols positions. Example: with 4 columns, selection 2 is in the top row, and since 2 >= 4
        // / 2 the right-hand order below is used (search, filter, then the spinner or filter
        // view).
        boolean atTop = (this.gridView != null ? this.gridView.getFirstVisiblePosition() : 0) == 0 && selPos < cols;
        if (atTop) {
          // If focus is on right side of grid -> move to search icon, then filter icon, then spinner
          if (cols > 1 && selPos >= (cols / 2)) {
            // If none of the three targets can take focus, no branch returns, and the key goes to
            // the default dispatch.
            if (focusView(searchBtn)) return true;
            if (focusView(filterBtn)) return true;
            if (focusView(defaultSelection)) return true;
          } else {
            // Focus left side (spinner/filterView) then search/filter icons
            if (focusView(defaultSelection)) return true;
            if (focusView(searchBtn)) return true;
            if (focusView(filterBtn)) return true;
          }
        }
      }

      // ========== TOOLBAR NAVIGATION ==========
      else if (inPanel) {
        // DOWN from any toolbar control lands in the grid and is always consumed when the grid
        // exists.
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
          if (this.gridView != null) {
            // Selects the first item when nothing is selected, so the grid shows a focused cell
            // instead of no highlight.
            if (this.gridView.getSelectedItemPosition() < 0) {
              this.gridView.setSelection(0);
            }
            this.gridView.requestFocus();
            return true;
          }
        }
        // LEFT: Navigate from toolbar icons and dropdowns to open drawer
        else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
          // From filter button: move to search, then to dropdown
          if (focus == filterBtn) {
            if (focusView(searchBtn)) return true;
            if (focusView(defaultSelection)) return true;
          }
          // From search button: move to dropdown/filter, else open drawer
          else if (focus == searchBtn) {
            if (focusView(defaultSelection)) return true;
            // The drawer opens only when it exists and is currently closed; otherwise the key
            // reaches the default dispatch.
            DrawerLayout d = this.findViewById(R.id.drawer_layout);
            boolean opened = d != null && !d.isDrawerOpen(GravityCompat.START);
            if (opened) {
              d.openDrawer(GravityCompat.START);
              // Re-checks the drawer item of the current type as soon as the drawer opens.
              syncNavigationCheck();
              return true;
            }
          }
          // From dropdown/filterView: open drawer
          else if (focus == typeSpinner || focus == filterView || (toolbarObj != null && isDescendantOf(focus, toolbarObj))) {
            // Also covers any other view inside the toolbar, such as the navigation icon.
            DrawerLayout d = this.findViewById(R.id.drawer_layout);
            boolean opened = d != null && !d.isDrawerOpen(GravityCompat.START);
            if (opened) {
              d.openDrawer(GravityCompat.START);
              syncNavigationCheck();
              return true;
            }
          }
        }
        // RIGHT: Navigate from dropdown to search, then filter
        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
          // From dropdown/filterView: move to search icon, then filter
          if (focus == typeSpinner || focus == filterView) {
            if (focusView(searchBtn)) return true;
            // RIGHT is consumed below even when this focus request fails, so focus never leaves
            // the toolbar to the right.
            focusView(filterBtn);
          }
          // From search: move to filter
          else if (focus == searchBtn) {
            focusView(filterBtn);
          }
          // From filter: do nothing (already rightmost)
          return true;
        }
        // UP (in toolbar): does nothing
        else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
          // Consumed so that focus cannot move above the toolbar.
          return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
          // A click opens the spinner's dropdown; a focus inside the spinner counts the same as
          // the spinner itself.
          if (this.typeSpinner == focus || (this.typeSpinner != null && isDescendantOf(focus, this.typeSpinner))) {
            if (this.typeSpinner != null) {
              this.typeSpinner.performClick();
              return true;
            }
          }
          if (focus == searchBtn) {
            // Request code 0 makes onActivityResult reload the watch history.
            startActivityForResult(new Intent(this, SearchActivity.class), 0);
            return true;
          } else if (focus == filterBtn) {
            Intent i = new Intent(RootActivity.this, FilterActivity.class);
            Bundle b = new Bundle();
            b.putInt("current_type_id", typeId);
            i.putExtras(b);
            // Request code 1 makes onActivityResult apply the new filter and reload page 1; the
            // extra passes the current typeId to the filter screen.
            startActivityForResult(i, 1);
            return true;
          } else if (focus == filterView) {
            if (filterView != null) {
              // Runs the NavigationClickListener set on filterView in onCreate.
              filterView.performClick();
              return true;
            }
          }
        }
      }
      // LEFT from the first column of the grid opens the drawer
      else if (inGrid && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
        // LEFT opens the drawer only from the first column. Example with 4 columns: selections 0,
        // 4 and 8 qualify (i % 4 == 0), and so does -1. Selection 5 does not, so it moves left
        // inside the grid.
        int selPos = this.gridView != null ? this.gridView.getSelectedItemPosition() : -1;
        int cols = this.gridView != null ? this.gridView.getNumColumns() : 1;
        if (selPos <= 0 || selPos % (cols <= 0 ? 1 : cols) == 0) {
          DrawerLayout d = this.findViewById(R.id.drawer_layout);
          boolean opened = d != null && !d.isDrawerOpen(GravityCompat.START);
          if (opened) {
            d.openDrawer(GravityCompat.START);
            syncNavigationCheck();
            return true;
          }
        }
      }
      // RIGHT elsewhere closes an open drawer
      else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
        // Closes an open drawer; with the drawer closed, RIGHT goes to the default dispatch.
        DrawerLayout d = this.findViewById(R.id.drawer_layout);
        if (d != null && d.isDrawerOpen(GravityCompat.START)) {
          d.closeDrawer(GravityCompat.START);
          return true;
        }
      }

    }

    return super.dispatchKeyEvent(keyEvent);
  }

  /**
   * Walks up the parent chain only, so a view is not counted as a descendant of itself; the
   * callers compare for equality separately.
   */
  public static boolean isDescendantOf(View v, View ancestor) {
    if (v == null || ancestor == null) return false;
    ViewParent p = v.getParent();
    while (p != null) {
      if (p == ancestor) return true;
      p = p.getParent();
    }
    return false;
  }

  /**
   * Makes the view focusable, even in touch mode, before the request, so a view the layout left
   * unfocusable can still be reached by D-pad. The highlight overlay is applied only when focus
   * was actually taken, and hidden or null views return false so callers try their next candidate.
   */
  public static boolean focusView(View v) {
    if (v == null) return false;
    if (v.getVisibility() != View.VISIBLE) return false;
    v.setFocusable(true);
    v.setFocusableInTouchMode(true);
    boolean ok = v.requestFocus();
    if (ok) {
      AppUtils.setHighlightOverlay(v, 8.0f, 2.5f, true);
    }
    return ok;
  }

  /**
   * Every touch turns touch-mode focusability off again for the spinner, filter view and toolbar
   * buttons. This undoes focusView, so after a touch those controls no longer grab focus in touch
   * mode.
   */
  @Override
  public final boolean dispatchTouchEvent(MotionEvent ev) {
    // Disable focus in touch mode for the top controls
    if (typeSpinner != null) {
      typeSpinner.setFocusableInTouchMode(false);
    }
    if (filterView != null) {
      filterView.setFocusableInTouchMode(false);
    }
    
    // Also disable focus on toolbar buttons
    View toolbarObj = (Toolbar) this.findViewById(R.id.toolbar);
    if (toolbarObj != null) {
      View searchBtn = toolbarObj.findViewById(R.id.action_search);
      if (searchBtn != null) {
        searchBtn.setFocusableInTouchMode(false);
      }
      View filterBtn = toolbarObj.findViewById(R.id.action_filter);
      if (filterBtn != null) {
        filterBtn.setFocusableInTouchMode(false);
      }
    }
    
    return super.dispatchTouchEvent(ev);
  }

  /**
   * Sets the checked item now, and again after the current queue of UI work, in case the drawer
   * menu is rebuilt and loses the first setting.
   */
  public final void syncNavigationCheck() {
    if (navigationView == null) return;
    navigationView.setCheckedItem(checkedItemId);
    // Re-apply once more after the current UI work settles.
    navigationView.post(new Runnable() {
      @Override public void run() { navigationView.setCheckedItem(checkedItemId); }
    });
  }

  /**
   * Walks the whole view tree depth first. Default focus highlights are turned off on API 26 and
   * up. Each menu item view becomes focusable and gets one focus animation listener, and clipping
   * is disabled on the menu list so scaled items are not cut off.
   */
  public static void prepareNavigationViews(View v) {
    if (v == null) return;
    
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      FocusHighlight.disableDefault(v);
    }
    
    // Apply a FocusAnimListener to each NavigationMenuItemView
    if (v instanceof NavigationMenuItemView) {
      FocusableViews.makeFocusable(v);
      
      // The tag marks a view as done, so repeated calls (for example from a layout listener) do
      // not stack listeners.
      if (v.getTag(R.id.detail_actions_container) == null) { // avoid double registration
        v.setTag(R.id.detail_actions_container, Boolean.TRUE);
        v.setOnFocusChangeListener(new FocusAnimListener(1));
      }
    }
    if (v instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) v;
      String className = vg.getClass().getSimpleName();
      // Matched by simple class name only.
      if ("NavigationMenuView".equals(className)) {
        // Disable clipping on the NavigationMenuView root
        vg.setClipChildren(false);
        // Set once: the menu list asks for a new layout each time, which would call this again.
        if (vg.getClipToPadding()) vg.setClipToPadding(false);
      }
      for (int i = 0; i < vg.getChildCount(); i++) {
        prepareNavigationViews(vg.getChildAt(i));
      }
    }
  }

  /**
   * Recursively request focus on the first visible child that is either
   * selected/activated/checked (preferred), otherwise the first focusable leaf.
   */
  public static boolean requestFocusWithin(View v) {
    if (v == null) return false;
    if (v instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) v;
      // Prefer any child that is currently selected/activated/checked
      for (int i = 0; i < vg.getChildCount(); i++) {
        View c = vg.getChildAt(i);
        if (c.isSelected() || c.isActivated() || (c instanceof Checkable && ((Checkable) c).isChecked())) {
          if (c.requestFocus()) return true;
        }
      }
      // Recurse
      for (int i = 0; i < vg.getChildCount(); i++) {
        if (requestFocusWithin(vg.getChildAt(i))) return true;
      }
      // Fallback: first focusable leaf
      for (int i = 0; i < vg.getChildCount(); i++) {
        View c = vg.getChildAt(i);
        if (c.isFocusable() && c.requestFocus()) return true;
      }
    }
    return v.isFocusable() && v.requestFocus();
  }

  /**
   * Without a network connection, it shows a retry dialog whose RetryAction stores every argument,
   * so retrying repeats the same request. Otherwise it enqueues exactly one items call. The call
   * goes through the filter endpoint when the filter is enabled, and through one of four
   * type-based endpoints when it is not. The response, with page and timing, goes to
   * ItemsCallback.
   */
  public final void loadItems(int page, String type, String sort, String shortcut, final ItemFilter filter,
                         final boolean clean) {
    if (!AppUtils.isNetworkConnected(getApplicationContext())) {
      String title = getResources().getString(R.string.connection_error_title);
      String message = getResources().getString(R.string.connection_error);
      String retry = getResources().getString(R.string.retry);
      String cancel = getResources().getString(R.string.action_cancel);

      RetryAction callback = new RetryAction();
      callback.activity = this;
      callback.page = page;
      callback.type = type;
      callback.sort = sort;
      callback.shortcut = shortcut;
      callback.filter = filter;
      callback.clean = clean;

      Dialogs.show(this, title, message, retry, cancel, false, callback);
    } else {
      // A page already in listState.requestedPages is skipped unless clean is set, so a repeated scroll
      // callback for the same page does not enqueue a second request.
      if (clean || !listState.requestedPages.contains(page)) {
        {
          Logger.log("Loading type = %s sort = %s shortCut = %s", type, sort, shortcut);
          long timeStart = System.currentTimeMillis();
          // Enabled filter: builds query params plus a list of condition strings. A zero index
          // means "not set" for genre, country, subtitles, finished and created; a sort of -1
          // means "no sort".
          if (filter.enabled) {
            HashMap params = new HashMap<>();
            if (filter.genre != 0) {
              // The genre index is 1-based into the merged genre list. Every genre in the unmerged
              // list with the same title is sent as one comma-joined id list. Example: a selected
              // title matching ids 3 and 17 gives genre=3,17.
              List<Genre> genres = filter.getGenres(filter.typeIndex, false).getItems();
              Genre selected = (Genre) filter.getGenres(filter.typeIndex, true).getItems().get(filter.genre - 1);
              ArrayList genreIds = new ArrayList<>();
              String genreTitle = selected.getTitle();
              for (Genre genre : genres) {
                if (genreTitle.equals(genre.getTitle())) {
                  genreIds.add(genre.getId());
                }
              }
              params.put("genre", TextUtils.join(",", genreIds));
            }
            if (filter.sort != -1) {
              // The sort field name is joined with a direction suffix picked by sortDirection.
              params.put("sort", filter.sortFields[filter.sort] + ItemFilter.SORT_DIRECTIONS[filter.sortDirection]);
            }
            if (filter.country != 0) {
              // Country and subtitle indexes are 1-based as well, so index 1 means the first list
              // item.
              params.put("country", filter.countries.getItems().get(filter.country - 1).getId().toString());
            }
            if (filter.subtitle != 0) {
              params.put("subtitles", filter.subtitles.getItems().get(filter.subtitle - 1).getId());
            }
            if (filter.only4k) {
              params.put("quality", "4k");
            }
            if (filter.finished != 0) {
              params.put("finished", ItemFilter.FINISHED_VALUES[filter.finished]);
            }
            ArrayList conditions = new ArrayList<>();
            // Mode 1 gives an exact value or a range; any other nonzero mode gives a lower bound
            // only. Indexes are 0-based, so 1 is added. Example: kpFrom 6 and kpTo 8 in mode 1
            // give kinopoisk_rating>=7 and kinopoisk_rating<=9; equal indexes 6 and 6 give
            // kinopoisk_rating=7.
            if (filter.kpMode != 0) {
              int from = filter.kpFrom + 1;
              int to = filter.kpTo + 1;
              if (filter.kpMode == 1) {
                if (filter.kpFrom == filter.kpTo) {
                  conditions.add("kinopoisk_rating=" + from);
                } else {
                  conditions.add("kinopoisk_rating>=" + from);
                  conditions.add("kinopoisk_rating<=" + to);
                }
              } else {
                conditions.add("kinopoisk_rating >= " + from);
              }
            }
            if (filter.imdbMode != 0) {
              int from = filter.imdbFrom + 1;
              int to = filter.imdbTo + 1;
              if (filter.imdbMode == 1) {
                if (filter.imdbFrom == filter.imdbTo) {
                  conditions.add("imdb_rating=" + from);
                } else {
                  conditions.add("imdb_rating>=" + from);
                  conditions.add("imdb_rating<=" + to);
                }
              } else {
                conditions.add("imdb_rating >= " + from);
              }
            }
            if (filter.yearMode != 0) {
              // Year indexes are offset by 1912. Example: yearFrom 0 gives 1912, and yearFrom 100
              // with yearTo 105 in mode 1 gives year>=2012 and year<=2017.
              int from = filter.yearFrom + 1912;
              int to = filter.yearTo + 1912;
              if (filter.yearMode == 1) {
                if (filter.yearFrom == filter.yearTo) {
                  conditions.add("year=" + from);
                } else {
                  conditions.add("year>=" + from);
                  conditions.add("year<=" + to);
                }
              } else {
                conditions.add("year >= " + from);
              }
            }
            if (filter.created != 0) {
              conditions.add("created>" + filter.createdValues[filter.created]);
            }
            // The content type comes from the filter's own type index, not from the type argument.
            itemsCall = api.getItems(filter.types[filter.typeIndex], page,
                params,
                (String[]) conditions.toArray(new String[0]));
          } else {
            // Without the filter, routing depends on the type string. A non-empty shortcut is used
            // only when the type has no colon. A type with a colon always goes to the genre
            // endpoint, even if a shortcut is set.
            if (!shortcut.isEmpty() && !type.contains(":")) {
              itemsCall = api.getItemsShortcut(shortcut, type, page);
            } else if (type.contains(":")) {
              // A "a:b" type is split into two parts, and an empty sort falls back to "updated-".
              // Only the first two parts are used.
              String[] _type = type.split(":");
              itemsCall = api.getItemsGenre(_type[0], _type[1], sort.isEmpty() ? "updated-" : sort, page);
            } else if (type.contains("&")) { // &filter[quality_min]=4k
              // Example: "movie&filter[quality_min]=4k" gives type "movie" and quality "4k". The
              // sort is passed as-is here, even when empty.
              String[] _type = type.split("&");
              String[] _quality = _type[1].split("=");

              itemsCall = api.getItemsQuality(_type[0], sort, _quality[1], page);
            } else {
              itemsCall = api.getItems(type, sort, Integer.valueOf(page));
            }
          }
          // Page, start time and all request arguments travel with the callback, so it can tell
          // which request finished.
          itemsCall.enqueue(new ItemsCallback(this, page, timeStart, type, sort, shortcut, filter));
        }
      }
    }
  }

  /**
   * Shows either the spinner (filter off) or the filter label (filter on). The label is a fixed
   * prefix followed by one space-terminated part per active setting, in this order: genre,
   * country, sort, KP, IMDB, year, created.
   */
  public final void updateFilterText() {
    boolean enabled = appState.getFilter().enabled;
    typeSpinner.setVisibility(enabled ? View.GONE : View.VISIBLE);
    filterView.setVisibility(enabled ? View.VISIBLE : View.GONE);

    StringBuilder text = new StringBuilder("ФИЛЬТР ");
    ItemFilter filter = appState.getFilter();
    StringBuilder parts = new StringBuilder();
    // The genre label is added only when its 1-based index still fits the merged genre list.
    if (filter.genre != 0 && filter.getGenres(filter.typeIndex, true).getItems().size() > filter.genre - 1) {
      parts.append(((Genre) filter.getGenres(filter.typeIndex, true).getItems().get(filter.genre - 1)).getTitle());
      parts.append(" ");
    }
    if (filter.country != 0) {
      parts.append(filter.countries.getItems().get(filter.country - 1).getTitle());
      parts.append(" ");
    }
    if (filter.sort != -1) {
      parts.append(ItemFilter.SORT_LABELS[filter.sort]);
      parts.append(" ");
    }
    // The same index-plus-one ranges as in loadItems. Example: mode 1 with kpFrom 6 and kpTo 8
    // shows 7-9; mode 2 with kpFrom 6 shows >=7.
    if (filter.kpMode != 0) {
      int from = filter.kpFrom + 1;
      int to = filter.kpTo + 1;
      if (filter.kpMode == 1) {
        if (filter.kpFrom == filter.kpTo) {
          parts.append("КП=");
          parts.append(from);
          parts.append(" ");
        } else {
          parts.append("КП=");
          parts.append(from);
          parts.append("-");
          parts.append(to);
          parts.append(" ");
        }
      } else {
        parts.append("КП>=");
        parts.append(from);
        parts.append(" ");
      }
    }
    if (filter.imdbMode != 0) {
      int from = filter.imdbFrom + 1;
      int to = filter.imdbTo + 1;
      if (filter.imdbMode == 1) {
        if (filter.imdbFrom == filter.imdbTo) {
          parts.append("IMDB=");
          parts.append(from);
          parts.append(" ");
        } else {
          parts.append("IMDB=");
          parts.append(from);
          parts.append("-");
          parts.append(to);
          parts.append(" ");
        }
      } else {
        parts.append("IMDB>=");
        parts.append(from);
        parts.append(" ");
      }
    }
    if (filter.yearMode != 0) {
      // Shown as plain years. Example: yearFrom 100 with yearTo 105 in mode 1 appears as
      // 2012-2017.
      int from = filter.yearFrom + 1912;
      int to = filter.yearTo + 1912;
      if (filter.yearMode == 1) {
        if (filter.yearFrom == filter.yearTo) {
          parts.append(from);
          parts.append(" ");
        } else {
          parts.append(from);
          parts.append("-");
          parts.append(to);
          parts.append(" ");
        }
      } else {
        parts.append(">=");
        parts.append(from);
        parts.append(" ");
      }
    }
    if (filter.created != 0) {
      parts.append(ItemFilter.CREATED_LABELS[filter.created]);
      parts.append(" ");
    }
    // The text keeps a trailing space after the last part, or after the prefix alone when no
    // setting is active.
    filterView.setText(text.append(parts.toString()).toString());
  }

  /**
   * Switches the screen to the content type of a drawer item and spinner position pos. It maps the
   * item id to a ContentType, turns the filter off, rebuilds the spinner, saves the choice to
   * preferences, installs an empty grid adapter and loads page 1 with clean set. An unknown id
   * keeps the default ContentType(5), the same one as nav_fresh.
   */
  public final void selectType(int id, int pos) {

    ContentSource source = new ContentType(5);
    switch (id) {
      case R.id.nav_3d:
        source = new ContentType(8);
        break;
      case R.id.nav_4k:
        source = new ContentType(4);
        break;
      case R.id.nav_mult:
        source = new ContentType(0);
        break;
      case R.id.nav_concert:
        source = new ContentType(1);
        break;
      case R.id.nav_doc_film:
        source = new ContentType(3);
        break;
      case R.id.nav_doc_serial:
        source = new ContentType(2);
        break;
      case R.id.nav_fresh:
        source = new ContentType(5);
        break;
      case R.id.nav_serials:
        source = new ContentType(6);
        break;
      case R.id.nav_tv_show:
        source = new ContentType(7);
        break;
      default:
        break;
    }

    // Update typeId for FilterActivity
    typeId = source.getTypeId();

    if (navigationView != null) {
      navigationView.setCheckedItem(id);
    }

    // Choosing a type always turns the filter off, so the request below goes to a type endpoint.
    appState.getFilter().enabled = false;
    appState.setType(source.getType(pos));
    appState.setSort(source.getSort(pos));

    appState.setShortcut(source.getShortcut(pos));
    typeNames = source.getNames();
    typeAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, typeNames);
    typeAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

    typeSpinner.setAdapter(typeAdapter);

    typeSpinner.setVisibility(View.VISIBLE);
    filterView.setVisibility(View.GONE);

    // Save spinner state
    typeSpinner.setSelection(pos < typeNames.length ? pos : 0);
    // Stored under "type_spinner" and "pos_spinner" and read back in onCreate. A position larger
    // than the label list is still stored as given, although the spinner itself falls back to 0.
    int typeIndex = source.getTypeId();
    SharedPreferences pr = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    // Two separate edits, each applied asynchronously.
    pr.edit().putInt("type_spinner", typeIndex).apply();
    pr.edit().putInt("pos_spinner", pos).apply();

    if (swipeRefresh != null) {
      // Posted so the refreshing indicator is set after the layout has run; skipped during the
      // first call from onCreate, when swipeRefresh is still null.
      swipeRefresh.post(() -> swipeRefresh.setRefreshing(true));
    }

    // load active type

    if (gridView != null) {
      // A fresh empty adapter drops the previous type's items before the new page arrives.
      gridAdapter = new MovieListAdapter(this, new ArrayList());
      gridView.setAdapter(gridAdapter);
    }

    // Passing clean as true skips the requestedPages check, so page 1 is always requested again.
    loadItems(1, appState.getType(), appState.getSort(), appState.getShortcut(), appState.getFilter(), true);
  }

  /**
   * The order of steps matters. api and appState must be set before selectType triggers loadItems,
   * and listState's listeners must exist before any callback uses them. selectType runs before the
   * spinner listener, drawer, navigation view, swipe refresh and grid are set up, so its null
   * checks skip those views on the first call.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_root);

    Logger.log("Root activity...");
    api = App.getApi();
    appState = App.getSettings();

    listState.host = new RootListener(this);
    listState.fallback = new RootListener(this);

    AuthToken at = App.getSessionModel(this);
    // Only logs the session token's expiry time.
    Logger.log("token expired - %s", new Date(at.getExpiresAt()));

    Toolbar topToolbar = findViewById(R.id.toolbar);
    setSupportActionBar(topToolbar);
    ActionBar actionBar = getSupportActionBar();

    if (actionBar != null) {
      actionBar.setHomeAsUpIndicator(R.drawable.icon_drawer);
      actionBar.setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
    AppUtils.setNavigationBarBlack(this);

    filterView = findViewById(R.id.filter_view);
    // Make filterView focusable for TV focus navigation and add focus overlay
    if (filterView != null) {
      filterView.setFocusable(true);
      filterView.setFocusableInTouchMode(false);
      AppUtils.addFocusScaleListener(filterView, 8.0f);
      filterView.setOnClickListener(new NavigationClickListener(this, 1));
    }

    // Spinner
    typeSpinner = findViewById(R.id.type_spinner);
    // Make Spinner focusable for TV focus navigation and add focus overlay
    if (typeSpinner != null) {
      typeSpinner.setFocusable(true);
      typeSpinner.setFocusableInTouchMode(false);
      AppUtils.addFocusScaleListener(typeSpinner, 8.0f);
    }

    // A nonzero "mode" extra overrides the saved state and always selects spinner position 1;
    // otherwise the saved type (default 1) and position (default 0) are used.
    int mode = getIntent().getIntExtra("mode", 0);
    android.util.Pair spinnerState;
    if (mode != 0) {
      spinnerState = new android.util.Pair<>(mode, 1);
    } else {
      SharedPreferences pr = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
      int saved_type = pr.getInt("type_spinner", 1);
      int saved_pos = pr.getInt("pos_spinner", 0);
      spinnerState = new android.util.Pair(saved_type, saved_pos);
    }
    int savedType = (int) spinnerState.first;
    spinnerPosition = (int) spinnerState.second;
    int navId;
    // Values 1 and anything unmapped select nav_fresh.
    switch (savedType) {
      case 2: navId = R.id.nav_serials; break;
      case 3: navId = R.id.nav_mult; break;
      case 4: navId = R.id.nav_4k; break;
      case 5: navId = R.id.nav_3d; break;
      case 6: navId = R.id.nav_concert; break;
      case 7: navId = R.id.nav_doc_film; break;
      case 8: navId = R.id.nav_doc_serial; break;
      case 9: navId = R.id.nav_tv_show; break;
      default: navId = R.id.nav_fresh; break;
    }
    checkedItemId = navId;
    // Initial load: with no network it opens the retry dialog instead.
    selectType(checkedItemId, spinnerPosition);

    // Attached only after the first selectType call has set the adapter and selection.
    typeSpinner.setOnItemSelectedListener(new SelectionListener(this, 0));

    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    // Lets the drawer's children take focus before the drawer itself.
    drawer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
    ActionBarDrawerToggle toggle =
        new DrawerToggle(
            this,
            this,
            drawer,
            topToolbar);

    drawer.addDrawerListener(toggle);
    toggle.syncState();

    // Navigation view
    navigationView = findViewById(R.id.nav_view);
    navigationView.setClipChildren(false);
    navigationView.setClipToPadding(false);
    // Matches the drawer's checked item to the type restored above.
    navigationView.setCheckedItem(checkedItemId);
    
    navigationView.setNavigationItemSelectedListener(this);
    
    navigationView.setOnKeyListener(new DrawerKeyListener(this, 1));
    
    // The layout listener runs on every global layout of the navigation view.
    navigationView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));

    // Account name and avatar
    View navHeader = navigationView.getHeaderView(0);
    TextView nameText = navHeader.findViewById(R.id.user_nameid);
    CircleImageView circleImageView = navHeader.findViewById(R.id.user_picid);
    accountCall = App.getApi().getAccontInfo();
    // The binder fills the header's name and avatar views when the account request finishes.
    accountCall.enqueue(new AccountViewBinder(this, nameText, circleImageView, 10));

    loadHistory();

    // Handle pull to refresh
    swipeRefresh = findViewById(R.id.swipeRefresh);
    // A new RootListener, separate from the two stored in listState.
    swipeRefresh.setOnRefreshListener(new RootListener(this));

    // Loading indicator
    loadingIndicator = findViewById(R.id.loading_indicator);
    AppUtils.applyLoadingIndicator(this, loadingIndicator);
    // The indicator starts visible, before the first page is shown.
    loadingIndicator.smoothToShow();

    // Grid view
    gridView = findViewById(R.id.itemList);
    // Default UP target from the grid; the key handling below and dispatchKeyEvent usually decide
    // first.
    gridView.setNextFocusUpId(R.id.type_spinner);
    gridView.setOnItemClickListener(new ItemClickHandler(this, 3));

    // Activity.dispatchKeyEvent sees keys before view listeners, so this UP handling only runs
    // when that path did not consume the key. HOME scrolls smoothly to the first item, and END is
    // consumed without moving.
    gridView.setOnKeyListener(
        new View.OnKeyListener() {
          @Override
          public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
              if (keyCode == KeyEvent.KEYCODE_MOVE_HOME) {
                gridView.smoothScrollToPosition(0);
                return true;
              }
              if (keyCode == KeyEvent.KEYCODE_MOVE_END) {
                return true;
              }
              if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                int p = gridView.getSelectedItemPosition();
                if (p < 0) p = -1;
                int c = gridView.getNumColumns();
                if (c <= 0) c = 1;
                int firstVis = gridView.getFirstVisiblePosition();
                // Same top-row test as in dispatchKeyEvent; a selection of -1 counts as top row.
                boolean isFirstRow = (firstVis == 0) && (p < c);
                
                if (isFirstRow) {
                  // If grid focus was on right side, prefer icons, then spinner.
                  if (c > 1 && p >= (c / 2)) {
                    View searchBtn = (Toolbar) findViewById(R.id.toolbar) != null
                        ? ((Toolbar) findViewById(R.id.toolbar)).findViewById(R.id.action_search)
                        : null;
                    View filterBtn = (Toolbar) findViewById(R.id.toolbar) != null
                        ? ((Toolbar) findViewById(R.id.toolbar)).findViewById(R.id.action_filter)
                        : null;
                    if (focusView(searchBtn)) return true;
                    if (focusView(filterBtn)) return true;
                  }
                  // Left side (or unknown) -> try to focus the spinner / filter view first
                  View defaultSelection = (typeSpinner != null && typeSpinner.getVisibility() == View.VISIBLE) ? typeSpinner : filterView;
                  // Reached from the left half, or when neither right-side icon could take focus;
                  // the icons are then tried once more after the spinner or filter view.
                  if (focusView(defaultSelection)) return true;
                  View searchBtn = (Toolbar) findViewById(R.id.toolbar) != null
                      ? ((Toolbar) findViewById(R.id.toolbar)).findViewById(R.id.action_search)
                      : null;
                  View filterBtn = (Toolbar) findViewById(R.id.toolbar) != null
                      ? ((Toolbar) findViewById(R.id.toolbar)).findViewById(R.id.action_filter)
                      : null;
                  if (focusView(searchBtn)) return true;
                  if (focusView(filterBtn)) return true;
                }
                
                // Let default grid navigation handle it - don't consume the event
                return false;
              }

              // Allow default grid navigation for other keys
              return false;
            }
            return false;
          }
        });

    // Wires the grid's focus effects with a SelectionListener.
    AppUtils.setupListFocusEffects(gridView, new SelectionListener(this, 1));
    gridView.setOnScrollListener(new ScrollHandler(this, 2));

    // Add key listener to the first image button in the toolbar
    ImageButton searchButton = null;
    // Takes the first ImageButton among the toolbar's direct children, whatever its role.
    for (int i = 0; i < topToolbar.getChildCount(); i++) {
      if (topToolbar.getChildAt(i) instanceof ImageButton) {
        searchButton = (ImageButton) topToolbar.getChildAt(i);
        break;
      }
    }
    if (searchButton != null) {
      searchButton.setOnKeyListener(new ViewKeyListener(this, 1));
    }
    // Runs last, after the whole screen is wired up.
    AppUtils.checkVersionChange(this);
    // Enable context menus for all items in GridView.
    registerForContextMenu(gridView);
  }

  /**
   * Fetches page 1 of the "serials" history on the io scheduler and delivers it on the main
   * thread. doOnSubscribe puts each subscription into disposables, so onDestroy stops any fetch
   * still running.
   */
  public final void loadHistory() {
    Observable<WatchHistory> single = api.getHistory("serials", 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    single.doOnSubscribe(disposables::add).subscribe(new HistoryObserver(this, 24));
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    MenuInflater i = getMenuInflater();
    i.inflate(R.menu.root, menu);
    
    Toolbar toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      toolbar.setClipChildren(false);
      toolbar.setClipToPadding(false);
      
      // Posted so the TextSetter runs after the toolbar has laid out the new menu.
      toolbar.post(new TextSetter(11, menu, toolbar));
    }
    
    // Set up navigation from spinner to grid view
    if (typeSpinner != null) {
      // Makes DOWN from the spinner land on the grid.
      typeSpinner.setNextFocusDownId(R.id.itemList);
    }
    
    return true;
  }

  /**
   * Search uses request code 0 and filter uses 1, the same as the D-pad ENTER path. Every menu
   * item, handled or not, is reported as consumed.
   */
  @Override
  public final boolean onOptionsItemSelected(MenuItem mi) {
    int itemId = mi.getItemId();
    if (itemId == R.id.action_search) {
      Intent i = new Intent(getBaseContext(), SearchActivity.class);
      startActivityForResult(i, 0);
    }
    if (itemId == R.id.action_filter) {
      Intent i = new Intent(getBaseContext(), FilterActivity.class);
      Bundle b = new Bundle();
      b.putInt("current_type_id", typeId);
      i.putExtras(b);
      startActivityForResult(i, 1);
    }

    return true;
  }

  /**
   * On each start, it refreshes the version label and the visibility of optional drawer items,
   * then re-checks the current type in the drawer.
   */
  @Override
  public final void onStart() {
    super.onStart();
    
    Logger.log("onStart");
    Menu menu = navigationView.getMenu();
    MenuItem catVersion = menu.findItem(R.id.nav_version);
    // Only the text before the first space is kept. Example: "1.4 beta" gives "1.4"; a null
    // versionName becomes the string "null".
    catVersion.setTitle("Версия: " + String.valueOf(App.versionName).split(" ")[0]);
    catVersion.setEnabled(true);   // <-- сделать пункт активным
    // DefaultSharedPreferences loading
    SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
    // With no saved set, every item keeps its menu-defined visibility. nav_fresh and nav_serials
    // are never hidden here.
    Set<String> visible = prefs.getStringSet("menu_items", null);
    if (visible != null) {
      menu.findItem(R.id.nav_mult).setVisible(visible.contains("mult"));
      menu.findItem(R.id.nav_4k).setVisible(visible.contains("4k"));
      menu.findItem(R.id.nav_3d).setVisible(visible.contains("3d"));
      menu.findItem(R.id.nav_concert).setVisible(visible.contains("concert"));
      menu.findItem(R.id.nav_doc_film).setVisible(visible.contains("doc_film"));
      menu.findItem(R.id.nav_doc_serial).setVisible(visible.contains("doc_serial"));
      menu.findItem(R.id.nav_tv_show).setVisible(visible.contains("tv_show"));
    }
    // Ensure drawer shows the currently-selected item when it's opened.
    navigationView.setCheckedItem(checkedItemId);
  }

  /**
   * Back works in stages. An open drawer is closed. If the grid is scrolled, it smoothly scrolls
   * to the top and selects item 0 on the next frame. At the top, a snackbar appears and the flag
   * is set for 2000 ms. Only a second press inside that window reaches the default back handling.
   */
  @Override
  public final void onBackPressed() {
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else {
      if (backPressed) {
        super.onBackPressed();
      } else {
        if (gridView != null && gridView.getFirstVisiblePosition() != 0) {
          Logger.log("Scroll to top");
          gridView.smoothScrollToPosition(0);
          gridView.post(
              new Runnable() {
                @Override
                public void run() {
                  // Posted so the selection is set after the scroll request has been queued.
                  gridView.setSelection(0);
                }
              });
        } else {
          backPressed = true;
          Snackbar.make(findViewById(R.id.main_layout), R.string.double_back_press, Snackbar.LENGTH_SHORT)
              .show();
          new Handler()
              .postDelayed(
                  new Runnable() {

                    @Override
                    public void run() {
                      backPressed = false;
                    }
                  },
                  2000);
        }
      }
    }
  }

  @Override
  public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    // Only the grid registered in onCreate gets the media item menu.
    if (v.getId() == R.id.itemList) {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.mediaitem, menu);
    }
  }

  @Override
  public final boolean onContextItemSelected(MenuItem menuItem) {
    AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
    // Relies on the adapter's item id being the item's index in listState.items.
    MediaItem mediaItem = (MediaItem) listState.items.get((int) menuInfo.id);
    int itemId = menuItem.getItemId();
    if (itemId == R.id.action_open) {
      if (mediaItem.getId() != null) {
        PlayerUtils.loadBookmarks(this, mediaItem, loadingIndicator, null);
      }
      return true;
    }
    // After enqueueing the details request, the result of the default handling is returned.
    if (itemId == R.id.details) {
      if (mediaItem.getId() != null) {
        long timeStart = System.currentTimeMillis();
        ApiInterface itemApi = App.getApi();
        AppState settings = App.getSettings();
        itemApi.getItemDetails(mediaItem.getId()).enqueue(new ItemDetailsCallback(timeStart, this, settings, mediaItem));
      }
    } else if (itemId == R.id.play) {
      if (mediaItem.getId() != null) {
        PlayerUtils.openPlayer(this, mediaItem, 0, 0, -1, true);
      }
      return true;
    }
    return super.onContextItemSelected(menuItem);
  }

  /**
   * Non-content items start their screens, and content items switch type through selectType. The
   * drawer is then handled by a posted DispatchRunnable. Returning isContentItem leaves only
   * content types shown as selected, and the version item returns early without touching the
   * drawer.
   */
  @Override
  public final boolean onNavigationItemSelected(MenuItem item) {
    // Handle navigation view item clicks here.
    
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    int id = item.getItemId();

    // Check if it's a content type navigation item
    boolean isContentItem = (id == R.id.nav_fresh || id == R.id.nav_serials || id == R.id.nav_mult
        || id == R.id.nav_4k || id == R.id.nav_3d || id == R.id.nav_concert || id == R.id.nav_doc_film
        || id == R.id.nav_doc_serial || id == R.id.nav_tv_show);

    if (id == R.id.nav_version) {
      return true;
    }
    if (id == R.id.nav_settings) {
      Intent i = new Intent(getBaseContext(), SettingsActivity.class);
      startActivity(i);
    } else if (id == R.id.nav_seen) {
      Intent i = new Intent(getBaseContext(), HistoryActivity.class);
      startActivityForResult(i, 0);
    } else if (id == R.id.nav_watched) {
      Intent i = new Intent(getBaseContext(), ISeeActivity.class);
      startActivityForResult(i, 0);
    } else if (id == R.id.nav_show_bookmarks) {
      Intent i = new Intent(getBaseContext(), BookmarksActivity.class);
      startActivity(i);
    } else if (id == R.id.nav_download) {
      Intent i = new Intent(getBaseContext(), DownloadsActivity.class);
      startActivity(i);
    } else if (id == R.id.nav_addons) {
      Intent i = new Intent(getBaseContext(), CollectionsActivity.class);
      startActivity(i);
    } else if (id == R.id.nav_tv) {

      Intent i = new Intent(getBaseContext(), TVActivity.class);
      startActivity(i);
    } else if (isContentItem) {
      // Set this item as checked
      item.setChecked(true);
      if (navigationView != null) {
        navigationView.setCheckedItem(id);
      }
      // Reload when the type changes or a filter is active
      if (id != checkedItemId || appState.getFilter().enabled) {
        checkedItemId = id;
        spinnerPosition = 0; // Reset spinner position on type change
        selectType(id, 0);
      }
    }

    // Posted so the drawer is handled after the current click has been processed.
    new Handler().post(new DispatchRunnable(drawer, 5));

    return isContentItem;
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request 1 comes from the filter screen. Every other code, including 0 from search, history
    // and watched, only reloads the history. The result code is not checked, so even a cancelled
    // screen triggers the reload.
    if (requestCode == 1) {
      // Filter changes
      swipeRefresh.setRefreshing(true);
      updateFilterText();
      if (gridView != null && gridAdapter != null) {
        // Detaches the adapter and focuses the grid before page 1 is requested with clean set, so
        // the old filter's items are not shown.
        gridView.setAdapter(null);
        gridView.requestFocus();
        gridAdapter.notifyDataSetChanged();
        loadItems(1, appState.getType(), appState.getSort(), appState.getShortcut(), appState.getFilter(), true);
      }
    } else {
      loadHistory();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public final void onStop() {
    Logger.log("onStop");
    super.onStop();
  }

  /**
   * Cancels the latest items and account calls and disposes every Rx subscription, so no callback
   * reaches this activity after it is destroyed. Detaching the adapters releases their references
   * to the views.
   */
  @Override
  public final void onDestroy() {
    Logger.log("onDestroy");
    if (gridView != null) {
      gridView.setAdapter(null);
    }
    gridView = null;
    if (itemsCall != null) {
      itemsCall.cancel();
    }
    if (accountCall != null) {
      accountCall.cancel();
    }
    disposables.dispose();
    
    // Clean up spinner
    if (typeSpinner != null) {
      typeSpinner.setAdapter(null);
    }
    
    gridAdapter = null;
    
    super.onDestroy();
  }

  /**
   * Nothing is shown once the activity is finishing. Confirming the dialog calls setLoading(true)
   * on the callback, and cancelling calls setLoading(false).
   */
  public final void showError(String userMessage, final ActivityCallback callback) {
    if (!this.isFinishing()) {
      Dialogs.show(
          this,
          getResources().getString(R.string.network_error),
          userMessage,
          getResources().getString(R.string.retry_connect),
          getResources().getString(R.string.action_cancel),
          false,
          new DialogCallback() {
            @Override
            public void onConfirm() {
              callback.setLoading(true);
            }

            @Override
            public void onCancel() {
              callback.setLoading(false);
            }
          });
    }
  }
}
