package watch.kino.activity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import bindings.ScreenBinding;

import listeners.GridFocusListener;
import listeners.GridSelectionTask;
import listeners.HistoryCallback;
import listeners.ItemClickListener;
import listeners.RefreshListener;
import listeners.SortSelectedListener;

import app.search.ui.MovieListAdapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.Date;

import app.ui3.AppUtils;
import app.ui3.Dialogs;
import app.ui3.PlayerUtils;

import app.pool.PoolTask;

import logging.Logger;

import cache.AppCache;

import functions.HistoryMerger;

import runnables.ToolbarFocusTask;

import watch.kino.App;
import watch.kino.R;
import watch.kino.api.ApiInterface;
import watch.kino.model.AppState;
import watch.kino.model.AuthToken;
import watch.kino.model.MediaItem;
import watch.kino.model.WatchHistory;

public class ISeeActivity extends AppCompatActivity {

	public static final int defaultValue = 0;

	public ScreenBinding binding;

	// ─── Подписки на запросы истории ─────────────────────
	public final CompositeDisposable disposables = new CompositeDisposable();

	public ApiInterface apiService;
	public AppState historyModel;

	public MovieListAdapter listAdapter;
	public ArrayAdapter sortAdapter;

	// Позиция выбора в сетке для восстановления фокуса после возврата
	public int selectedPosition = 0;
	// Запуск с флагом "start": по «Назад» открывается RootActivity
	public boolean startMode = false;

	// Для контроля обновления списка при возврате
	public long lastUpdateTime = System.currentTimeMillis();

	// ─── Вспомогательные методы ────────────────────────────────────────────────

	/** Фокусирует view (если он видим) и улучшает заметность фокуса. Возвращает true при успехе. */
	public static boolean focusIfVisible(View v) {
		// Hidden or null views are never focused, so callers can fall through to the next
		// candidate.
		if (v == null || v.getVisibility() != View.VISIBLE) return false;
		v.setFocusable(true);
		boolean ok = v.requestFocus();
		// Some views refuse focus until they are focusable in touch mode, so a second attempt is
		// made only after that.
		if (!ok) {
			v.setFocusableInTouchMode(true);
			ok = v.requestFocus();
		}
		if (ok) {
			AppUtils.setHighlightOverlay(v, 8f, 2.5f, true);
		}
		return ok;
	}

	/** Проверяет, находится ли child внутри parent (включая прямые дочерние). */
	public static boolean isDescendantOf(View child, View parent) {
		// Only ancestors are walked; a view is not its own descendant, which is why callers also
		// compare with == separately.
		if (child == null || parent == null) return false;
		ViewParent p = child.getParent();
		while (p != null) {
			if (p == parent) return true;
			p = p.getParent();
		}
		return false;
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down is routed; key-up always falls through to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			final int keyCode = event.getKeyCode();
			final View focused = getCurrentFocus();
			// Ищем кнопку "Назад" (ImageButton) в toolbar
			final ViewGroup toolbarGroup = binding.toolbar;
			ImageButton backButton = null;
			// The back button is the first ImageButton child of the toolbar; it stays null if the
			// toolbar has none, and focusIfVisible then returns false.
			if (toolbarGroup != null) {
				for (int i = 0; i < toolbarGroup.getChildCount(); i++) {
					View child = toolbarGroup.getChildAt(i);
					if (child instanceof ImageButton) {
						backButton = (ImageButton) child;
						break;
					}
				}
			}
			final View sortSpinnerView = binding.spinner;

			final boolean inHeader = (focused != null && (focused == sortSpinnerView
					|| isDescendantOf(focused, sortSpinnerView)
					|| focused == backButton
					|| isDescendantOf(focused, backButton)
					|| (binding.toolbar != null && isDescendantOf(focused, binding.toolbar))));
			final GridView grid = binding.grid;
			final boolean inGrid = (focused == grid
					|| (grid != null && focused != null && isDescendantOf(focused, grid)));

			// Если находимся в гриде и нажали вверх - перенаправляем на header
			if (inGrid && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				// В гриде: проверяем, в верхнем ли мы ряду
				int pos = (focused != null && grid != null)
						? grid.getPositionForView(focused)
						: AdapterView.INVALID_POSITION;

				// если view вне иерархии — попробуем использовать выбранную позицию в адаптере
				if (pos == AdapterView.INVALID_POSITION && grid != null) pos = grid.getSelectedItemPosition();
				// When neither the focused view nor the grid gives a position, the last remembered
				// selection is used.
				if (pos == AdapterView.INVALID_POSITION) pos = selectedPosition;

				// Определяем количество колонок; если numColumns не установлен (0), попробуем вычислить
				int columns = grid != null ? grid.getNumColumns() : 1;
				// With numColumns not known, columns are estimated from width. For example, a 1248
				// px grid at density 2.0 gives 1248 / 312 = 4 columns.
				if (columns <= 0 && grid != null && grid.getWidth() > 0) {
					int approx = (int)(156 * getResources().getDisplayMetrics().density); // примерный размер ячейки
					if (approx > 0) columns = Math.max(1, grid.getWidth() / approx);
				}
				// At least one column is kept, so only position 0 counts as the top row.
				if (columns <= 0) columns = 1;

				// Считаем, что мы в верхнем ряду, если первая видимая позиция == 0 и
				// либо pos находится в верхнем ряду, либо pos == INVALID (элемент отсоединён)
				int firstVisible = grid != null ? grid.getFirstVisiblePosition() : 0;
				// The top row counts only when the grid is scrolled to the very top; an unknown
				// position (negative) also counts as top.
				boolean inTopRow = (firstVisible == 0) && (pos < 0 || pos < columns);
				if (inTopRow) {
					// The position is kept so that pressing down from the header goes back to the
					// same cell.
					if (pos >= 0) selectedPosition = pos;
					// 1) Пытаемся сфокусировать спиннер
					if (focusIfVisible(sortSpinnerView)) {
						return true;
					}
					// 2) Пытаемся сфокусировать кнопку "Назад" в toolbar
					if (focusIfVisible(backButton)) {
						// If neither header view can be focused, the event falls through and the
						// grid handles the up key itself.
						return true;
					}
				}
			} else if (inHeader) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					if (grid != null) {
						int position;
						// The saved position is used only if it still points inside the current
						// item list; after a reload with fewer items the grid's own selection is
						// used instead.
						if (selectedPosition >= 0 && historyModel != null && historyModel.getItems() != null && selectedPosition < historyModel.getItems().size()) {
							position = selectedPosition;
						} else {
							position = grid.getSelectedItemPosition();
						}
						// Both sources can return INVALID_POSITION (-1), so the value is clamped
						// to 0.
						int sel = Math.max(0, position);
						grid.setSelection(sel);
						grid.requestFocus();
						// The selection is applied again after layout, because setSelection before
						// the grid has laid out its children may not stick.
						grid.post(new GridSelectionTask(sel, 0, this));
						return true;
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
					// Влево — кнопка "Назад"
					boolean onBack = (focused == backButton) || (backButton != null && isDescendantOf(focused, backButton));
					if (!onBack && backButton != null) focusIfVisible(backButton);
					// Left is always consumed in the header, so focus never leaves the header to
					// the left.
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
					// Вправо — спиннер
					boolean onSort = (focused == sortSpinnerView) || (sortSpinnerView != null && isDescendantOf(focused, sortSpinnerView));
					if (!onSort && sortSpinnerView != null) focusIfVisible(sortSpinnerView);
					// Right is always consumed as well, keeping focus on the spinner at the right
					// edge.
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					// из заголовка - вверх ничего, блокируем
					return true;
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
					// При нажатии на "Назад" — возвращаемся
					if (focused == backButton || (backButton != null && isDescendantOf(focused, backButton))) {
						onBackPressed();
						return true;
					}
					// При нажатии на спиннер — открываем dropdown
					if (focused == sortSpinnerView || (sortSpinnerView != null && isDescendantOf(focused, sortSpinnerView))) {
						if (sortSpinnerView != null) {
							sortSpinnerView.performClick();
							return true;
						}
					}
				}
			} else {
				// Если фокус потерян (focused == null) или на каком-то другом вью — пытаемся восстановить
				if (focused == null || (!inGrid && !inHeader)) {
					// Если список пуст — спиннер должен быть единственным видимым элементом
					if (historyModel == null || historyModel.getItems() == null || historyModel.getItems().isEmpty()) {
						// With an empty list the grid has nothing focusable, so focus is moved to
						// the spinner.
						if (focusIfVisible(sortSpinnerView)) return true;
					}
				}
			}
		}

		// Any case not consumed above goes to the default key handling.
		return super.dispatchKeyEvent(event);
	}

	// ─── Загрузка истории ───────────────────────────────────

	public final void loadHistory(String sortMode) {
		// Before the spinner has reported its first choice there is no mode yet: the default order.
		final String mode = sortMode != null ? sortMode : "serials_movies";

		// Offline, a dialog is shown and nothing is requested; HistoryCallback gets the mode so
		// that a retry uses the same one.
		if (!AppUtils.isNetworkConnected(getApplicationContext())) {
			if (!isFinishing()) Dialogs.show(ISeeActivity.this,
					getResources().getString(R.string.isee_offline_title),
					getResources().getString(R.string.isee_offline_message),
					getResources().getString(R.string.isee_offline_retry),
					getResources().getString(R.string.isee_cancel),
					false, new HistoryCallback(ISeeActivity.this, mode));
			return;
		}

		// обновим метку
		lastUpdateTime = System.currentTimeMillis();
		// логика отображения индикатора процесса
		binding.loadingIndicator.smoothToShow();

		try {
			// The starting source is the placeholder for a section that is not requested, so the
			// merge always has two inputs.
			Observable<WatchHistory> serialsSource = Observable.just(new WatchHistory());

			// для режима "serials" фильмы не запрашиваются
			Observable<WatchHistory> moviesSource;
			// "serials" mode reuses the placeholder for movies. Modes other than "serials" and
			// "movies" request both lists.
			if (mode.equals("serials")) {
				moviesSource = serialsSource;
			} else {
				Observable<WatchHistory> history = apiService.getHistory("movies", 1);
				moviesSource = history.doOnSubscribe(disposables::add)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread());
			}

			// для режима "movies" сериалы не запрашиваются
			if (!mode.equals("movies")) {
				Observable<WatchHistory> history = apiService.getHistory("serials", 1);
				serialsSource = history.doOnSubscribe(disposables::add)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread());
			}

			// объединяем оба запроса и стартуем
			Observable<WatchHistory[]> compose = Observable.zip(moviesSource, serialsSource, new HistoryMerger(9));
			// Nothing is requested until subscription here; HistoryCallback receives the merged
			// result for this mode.
			compose.doOnSubscribe(disposables::add).subscribe(new HistoryCallback(ISeeActivity.this, mode));
			return;
		} catch (Exception e) {
			// ошибка обрабатывается ниже
		}
		binding.swipeRefresh.setRefreshing(false);
		binding.loadingIndicator.smoothToHide();
		// обработчик ошибки с предложением переповторить
		showLoadError("Ошибка!", mode);
	}

	// ─── Диалог для повтора при ошибке ────────────────────────────────────────

	public final void showLoadError(String badResult, String mode) {
		// No dialog is shown on a finishing activity, since it could not be attached to a window.
		if (isFinishing()) return;
		Dialogs.show(ISeeActivity.this,
				getResources().getString(R.string.isee_error_title),
				badResult,
				getResources().getString(R.string.isee_error_retry),
				getResources().getString(R.string.isee_cancel),
				false, new HistoryCallback(ISeeActivity.this, mode));
	}

	// ─── Обработка результата от плеера ────────────────────────────────────────

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Перезагрузка истории, если результат не обработан
		if (!PlayerUtils.onPlayerResult(this, requestCode, resultCode, data,
				new PoolTask(ISeeActivity.this, 23))) {
			// Results that PlayerUtils does not handle force a reload with the current sort mode;
			// historyModel must already be set in onCreate.
			loadHistory(historyModel.getSortMode());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onBackPressed() {
		// при запуске с флагом "start" возвращаемся в главное активити
		if (startMode) {
			// стартанем активити
			startActivity(new Intent(getBaseContext(), RootActivity.class));
			// In start mode the root screen is opened before finishing, so that pressing back does
			// not leave the app.
			ISeeActivity.this.finish();
		}

		// The default back handling still runs after the start-mode branch.
		super.onBackPressed();
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Установка позиции
		selectedPosition = (int) acmi.id;

		// An empty MediaItem is the default, so the info case below sees a null id when the index
		// is out of range.
		MediaItem mediaItem = new MediaItem();
		boolean isPresent = false;
		if (selectedPosition < historyModel.getItems().size()) {
			isPresent = true;
			mediaItem = historyModel.getItems().get(selectedPosition);
		}
		switch (item.getItemId()) {
			case R.id.play:
				// если не пусто
				if (isPresent) {
					// запуск плеера
					PlayerUtils.openPlayer(ISeeActivity.this, mediaItem, 0, 0, -1, true);
				}
				break;
			case R.id.delete:
				if (isPresent) {
					// диалог (OK - Cancel)
					String title = mediaItem.getTitle().split("/")[0].trim();
					Dialogs.show(ISeeActivity.this,
							getResources().getString(R.string.isee_remove_title),
							getResources().getString(R.string.isee_remove_message, title),
							getResources().getString(R.string.isee_remove),
							"Отменить",
							false,
							new AppCache(ISeeActivity.this, mediaItem, 13, false));
				}
				break;
			case R.id.info:
				// This case checks the id rather than isPresent, so it depends on the empty
				// MediaItem having a null id.
				if (mediaItem.getId() != null) {
					historyModel.setSelectedItem(mediaItem);
					// стартуем активити с результатом
					startActivityForResult(new Intent(this, InfoActivity.class).putExtra("video_id", mediaItem.getId().intValue()), 0);
				}
				break;
			default:
				return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		Logger.log("onCreate");
		// передача параметров
		super.onCreate(savedInstanceState);

		// Вьюбиндинг
		View root = getLayoutInflater().inflate(R.layout.activity_isee, null, false);
		int missingId = R.id.loading_indicator;
		// Each required view is looked up in order, and missingId names the first one not found,
		// for the exception at the end.
		AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView) ViewBindings.findChildViewById(root, R.id.loading_indicator);
		if (loadingView != null) {
			missingId = R.id.empty;
			LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(root, R.id.empty);
			if (container != null) {
				missingId = R.id.gridview;
				GridView gridView = (GridView) ViewBindings.findChildViewById(root, R.id.gridview);
				if (gridView != null) {
					missingId = R.id.header;
					// These two views are checked to be present but are not stored in the binding.
					if ((LinearLayout) ViewBindings.findChildViewById(root, R.id.header) != null) {
						missingId = R.id.main_layout;
						if ((RelativeLayout) ViewBindings.findChildViewById(root, R.id.main_layout) != null) {
							missingId = R.id.swipeRefresh;
							SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(root, R.id.swipeRefresh);
							if (refreshLayout != null) {
								missingId = R.id.toolbar;
								Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(root, R.id.toolbar);
								if (toolbar != null) {
									missingId = R.id.sort_spinner;
									Spinner spinner = (Spinner) ViewBindings.findChildViewById(root, R.id.sort_spinner);
									if (spinner != null) {
										CoordinatorLayout coordinator = (CoordinatorLayout) root;
										ScreenBinding screenBinding = new ScreenBinding();
										screenBinding.root = coordinator;
										screenBinding.loadingIndicator = loadingView;
										screenBinding.container = container;
										screenBinding.grid = gridView;
										screenBinding.swipeRefresh = refreshLayout;
										screenBinding.toolbar = toolbar;
										screenBinding.spinner = spinner;
										this.binding = screenBinding;
										// применяем куда надо
										setContentView(coordinator);

										AppUtils.setNavigationBarBlack(ISeeActivity.this);

										// если нужно стартовать с итентит
										startMode = getIntent().getBooleanExtra("start", false);

										// Find the toolbar view inside the layout
										setSupportActionBar(binding.toolbar);

										// Get the ActionBar here to configure the way it behaves.
										final ActionBar ab = getSupportActionBar();
										if (ab != null) {
											ab.setDisplayShowTitleEnabled(false); // set to false remove title
											ab.setDisplayHomeAsUpEnabled(true); // set to false to disable left caret
										}

										// настройки
										historyModel = App.getSettings();

										// сервис подключения
										apiService = App.getApi();

										// модель сессии
										AuthToken authToken = App.getSessionModel(getApplicationContext());
										String token = authToken.getToken();
										long expires = authToken.getExpiresAt();
										// сам токен в лог не пишем
										Logger.log("token - %s, expired - %s", token == null ? null : "***", new Date(expires));

										// настройки отображения списка и сортировки
										SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
										final int savedSorting = sharedPref.getInt("history_sorting_pos", 0);

										// опции сортировки в формате - порядок разделов:
										// сериалы потом фильмы
										// фильмы потом сериалы
										// только фильмы
										// только сериалы
										final String[] sortArray = {"serials_movies", "movies_serials", "movies", "serials"};
										// перечень элементов списка
										final String[] sortingOptions = {"Сериалы/Фильмы", "Фильмы/Сериалы", "Фильмы", "Сериалы"};

										// настройка списка в заголовке
										sortAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, sortingOptions);
										sortAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
										binding.spinner.setAdapter(sortAdapter);
										// слушатель выбора элемента
										binding.spinner.setOnItemSelectedListener(new SortSelectedListener(this, sortArray, sharedPref, 1));
										// установим выбор после установки адаптера
										binding.spinner.setSelection(savedSorting);

										binding.swipeRefresh.setOnRefreshListener(new RefreshListener(this));

										// установим цвет индикации от текущей темы
										AppUtils.applyLoadingIndicator(ISeeActivity.this, binding.loadingIndicator);

										binding.grid.setOnItemClickListener(new ItemClickListener(this, 1));

										// Сделаем спиннер фокусируемым и добавим визуальную индикацию
										binding.spinner.setFocusable(true);
										binding.spinner.setFocusableInTouchMode(false);
										AppUtils.addFocusScaleListener(binding.spinner, 8f);

										// отложим, чтобы элементы были созданы
										binding.toolbar.post(new ToolbarFocusTask(this, 13));

										// Используем общий listener для сетки
										AppUtils.setupListFocusEffects(binding.grid, new GridFocusListener(ISeeActivity.this, 2));

										// проверка версии этого приложения
										AppUtils.checkVersionChange(ISeeActivity.this);

										// контекстное меню для списка
										registerForContextMenu(binding.grid);
										return;
									}
								}
							}
						}
					}
				}
			}
		}
		String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId));
		throw new NullPointerException(message);
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// меню только для сетки
		if (v.getId() == R.id.gridview) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.isee_item, menu);
		}
	}

	@Override
	public final void onDestroy() {
		Logger.log("onDestroy");
		// занулить все адаптеры
		binding.grid.setOnItemClickListener(null);
		binding.grid.setAdapter(null);
		listAdapter = null;
		binding.spinner.setAdapter(null);
		sortAdapter = null;
		// освобождение подписок
		disposables.dispose();
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}
		// The home press still goes to the default handling after onBackPressed.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onRestart() {
		super.onRestart();
		Logger.log("onRestart");
	}

	@Override
	public final void onResume() {
		super.onResume();
		Logger.log("onResume");
	}

	@Override
	public final void onStart() {
		Logger.log("onStart");
		super.onStart();
		// Проверка времени последнего обновления
		long delaySec = (System.currentTimeMillis() - lastUpdateTime) / 1000;

		// Если прошло больше 10 минут (600 секунд) - перезагружаем список
		if (delaySec > 600) {
			Logger.log("OnStart update list. Delay: %s sec", delaySec);
			loadHistory(historyModel.getSortMode());
		}
	}

	@Override
	public final void onStop() {
		Logger.log("onStop");
		super.onStop();
	}
}
