/*
 * Edits the catalogue filter held in App.getSettings() through a form of spinners and one
 * checkbox. onCreate copies the filter into the controls and fills the spinners whose lists are
 * already known. It asks the API only for the genre, country and subtitle lists still missing;
 * each answer is stored in the filter and refreshes its spinner. Most choices are stored as
 * spinner positions, and where an "any" entry is put first, position 0 means any. The pending
 * counter keeps the indicator up until every started request returns, and onDestroy cancels
 * whatever is still running.
 */
package watch.kino.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.ui3.AppUtils;

import filters.ItemFilter;

import logging.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import watch.kino.App;
import watch.kino.R;
import watch.kino.api.ApiInterface;
import watch.kino.model.Country;
import watch.kino.model.CountryList;
import watch.kino.model.Genre;
import watch.kino.model.GenreList;
import watch.kino.model.SubtitleLanguage;
import watch.kino.model.SubtitleList;

/**
 * The catalogue filter: type, genre, country, subtitles, sort and direction, finished or not,
 * "added since", 4K only, and the KP/IMDb rating and year ranges. Apply turns the filter on,
 * Reset turns it off; either way RootActivity reloads (request code 1). The genre, country and
 * subtitle lists come from the API once and stay in the filter.
 */
public class FilterActivity extends AppCompatActivity {

	/** The filter being edited: the one in App.getSettings(). */
	public static ItemFilter filterData;

	/**
	 * The entries of the three mode spinners; each mode is stored as its position here.
	 */
	public static final String[] MODE_LABELS = {"Любой", "Диапазон", "Не ниже"};

	/**
	 * Shown names for the three API lists, each headed by an "any" entry, so position n is the
	 * list's item n-1.
	 */
	public final List<String> genreNames = new ArrayList<>();
	public final List<String> countryNames = new ArrayList<>();
	public final List<String> subtitleNames = new ArrayList<>();

	public Spinner typeSpinner;
	public Spinner genreSpinner;
	public Spinner countrySpinner;
	public Spinner subtitlesSpinner;
	public Spinner sortSpinner;
	public Spinner sortDirectionSpinner;
	public Spinner finishedSpinner;
	public Spinner createdSpinner;
	public CheckBox only4kBox;
	public Spinner kpModeSpinner;
	public Spinner kpFromSpinner;
	public Spinner kpToSpinner;
	public Spinner imdbModeSpinner;
	public Spinner imdbFromSpinner;
	public Spinner imdbToSpinner;
	public Spinner yearModeSpinner;
	public Spinner yearFromSpinner;
	public Spinner yearToSpinner;
	public AVLoadingIndicatorView loadingIndicator;

	public ApiInterface api;
	/**
	 * Every call started, kept so that onDestroy can cancel them.
	 */
	public final List<Call> calls = new ArrayList<>();
	/**
	 * The number of requests still outstanding; the indicator hides when it drops to 0.
	 */
	public int pending = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		AppUtils.setNavigationBarBlack(this);

		Toolbar toolbar = findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setTitle("Фильтр");
			ab.setDisplayHomeAsUpEnabled(true);
		}

		api = App.getApi();
		filterData = App.getSettings().getFilter();
		ItemFilter filter = filterData;
		// A filter already in use keeps its type; otherwise it starts at the catalogue's section.
		if (!filter.enabled) {
			// The section id defaults to 1, and ItemFilter.typeIndexFor maps it to a type spinner
			// position.
			int typeId = getIntent().getIntExtra("current_type_id", 1);
			filter.typeIndex = ItemFilter.typeIndexFor(typeId);
		}

		typeSpinner = findViewById(R.id.filter_type);
		genreSpinner = findViewById(R.id.filter_genre);
		countrySpinner = findViewById(R.id.filter_country);
		subtitlesSpinner = findViewById(R.id.filter_subtitles);
		sortSpinner = findViewById(R.id.filter_sort);
		sortDirectionSpinner = findViewById(R.id.filter_sort_direction);
		finishedSpinner = findViewById(R.id.filter_finished);
		createdSpinner = findViewById(R.id.filter_created);
		only4kBox = findViewById(R.id.filter_4k);
		kpModeSpinner = findViewById(R.id.filter_kp_mode);
		kpFromSpinner = findViewById(R.id.filter_kp_from);
		kpToSpinner = findViewById(R.id.filter_kp_to);
		imdbModeSpinner = findViewById(R.id.filter_imdb_mode);
		imdbFromSpinner = findViewById(R.id.filter_imdb_from);
		imdbToSpinner = findViewById(R.id.filter_imdb_to);
		yearModeSpinner = findViewById(R.id.filter_year_mode);
		yearFromSpinner = findViewById(R.id.filter_year_from);
		yearToSpinner = findViewById(R.id.filter_year_to);
		loadingIndicator = findViewById(R.id.loadingIndicator);
		AppUtils.applyLoadingIndicator(this, loadingIndicator);

		// "По умолчанию" takes position 0 and shifts the sort labels down by one. The stored sort
		// is therefore the position minus 1, with -1 meaning the default order, and sort 2 shows
		// at position 3.
		String[] sortLabels = new String[ItemFilter.SORT_LABELS.length + 1];
		sortLabels[0] = "По умолчанию";
		System.arraycopy(ItemFilter.SORT_LABELS, 0, sortLabels, 1, ItemFilter.SORT_LABELS.length);
		// Rating positions 0 to 9 show "1" to "10", so position i is rating i+1.
		String[] ratings = new String[10];
		for (int i = 0; i < ratings.length; i++) ratings[i] = Integer.toString(i + 1);
		int lastYear = Calendar.getInstance().get(Calendar.YEAR);
		// Years run from ItemFilter.FIRST_YEAR to the current year inclusive, so position i is
		// FIRST_YEAR + i and the last position is this year.
		String[] years = new String[lastYear - ItemFilter.FIRST_YEAR + 1];
		for (int i = 0; i < years.length; i++) years[i] = Integer.toString(ItemFilter.FIRST_YEAR + i);

		setItems(typeSpinner, ItemFilter.TYPE_LABELS, filter.typeIndex);
		setItems(sortSpinner, sortLabels, filter.sort + 1);
		setItems(sortDirectionSpinner, ItemFilter.SORT_DIRECTION_LABELS, filter.sortDirection);
		setItems(finishedSpinner, ItemFilter.FINISHED_LABELS, filter.finished);
		setItems(createdSpinner, ItemFilter.CREATED_LABELS, filter.created);
		only4kBox.setChecked(filter.only4k);
		setItems(kpModeSpinner, MODE_LABELS, filter.kpMode);
		setItems(kpFromSpinner, ratings, filter.kpFrom);
		setItems(kpToSpinner, ratings, filter.kpTo);
		setItems(imdbModeSpinner, MODE_LABELS, filter.imdbMode);
		setItems(imdbFromSpinner, ratings, filter.imdbFrom);
		setItems(imdbToSpinner, ratings, filter.imdbTo);
		setItems(yearModeSpinner, MODE_LABELS, filter.yearMode);
		// A stored year position beyond the list is clamped to its last entry, the current year.
		setItems(yearFromSpinner, years, Math.min(filter.yearFrom, years.length - 1));
		setItems(yearToSpinner, years, Math.min(filter.yearTo, years.length - 1));
		// Countries and subtitles show only their "any" entry while their lists are missing;
		// loadLists refreshes them when the lists arrive.
		showGenres();
		showCountries();
		showSubtitles();

		// A Spinner reports its initial selection as well. When the stored typeIndex was in range,
		// that event equals it, so opening the screen does not reset the genre.
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Another type has other genres, so the genre choice starts over.
				if (position != filterData.typeIndex) {
					filterData.typeIndex = position;
					filterData.genre = 0;
					showGenres();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Button apply = findViewById(R.id.filter_apply);
		apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				apply();
			}
		});
		Button reset = findViewById(R.id.filter_reset);
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterData.clear();
				filterData.enabled = false;
				setResult(RESULT_OK);
				finish();
			}
		});

		loadLists();
	}

	public final void setItems(Spinner spinner, String[] items, int selection) {
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// A selection outside the items falls back to position 0, so a stale index from a shorter
		// list shows the first entry.
		spinner.setSelection(selection >= 0 && selection < items.length ? selection : 0);
	}

	public final void setItems(Spinner spinner, List<String> items, int selection) {
		// The list overload copies the items into an array and clamps in the same way.
		setItems(spinner, items.toArray(new String[0]), selection);
	}

	public final void showGenres() {
		genreNames.clear();
		genreNames.add("Любой");
		// Genres are looked up for the current typeIndex, so a change of type rebuilds this
		// spinner.
		for (Genre genre : filterData.getGenres(filterData.typeIndex, true).getItems()) {
			genreNames.add(genre.getTitle());
		}
		// filter.genre is a position in genreNames, with 0 the "Любой" entry.
		setItems(genreSpinner, genreNames, filterData.genre);
	}

	public final void showCountries() {
		countryNames.clear();
		countryNames.add("Любая");
		if (filterData.countries != null && filterData.countries.getItems() != null) {
			for (Country country : filterData.countries.getItems()) countryNames.add(country.getTitle());
		}
		setItems(countrySpinner, countryNames, filterData.country);
	}

	public final void showSubtitles() {
		subtitleNames.clear();
		subtitleNames.add("Любые");
		if (filterData.subtitles != null && filterData.subtitles.getItems() != null) {
			for (SubtitleLanguage subtitle : filterData.subtitles.getItems()) subtitleNames.add(subtitle.getTitle());
		}
		setItems(subtitlesSpinner, subtitleNames, filterData.subtitle);
	}

	/** Genres, countries and subtitle languages not loaded yet. */
	public final void loadLists() {
		// Each list is requested only while its field in the filter is null. The result is stored
		// in the shared filter, so later visits skip the request.
		if (filterData.genres == null) {
			Call<GenreList> call = api.getGenres();
			started(call);
			call.enqueue(new Callback<GenreList>() {
				@Override
				public void onResponse(Call<GenreList> call, Response<GenreList> response) {
					finished();
					if (response.isSuccessful() && response.body() != null) {
						filterData.genres = response.body();
						// The answer is stored even when the screen is closing; only the spinner
						// refresh is skipped then.
						if (!isFinishing()) showGenres();
					} else {
						// An unsuccessful HTTP answer, or one with an empty body, is reported with
						// its status code.
						failed("getGenres", "HTTP " + response.code());
					}
				}

				@Override
				public void onFailure(Call<GenreList> call, Throwable t) {
					finished();
					// A call cancelled by onDestroy also ends here; it still counts down pending
					// but shows no error.
					if (!call.isCanceled()) failed("getGenres", t.getLocalizedMessage());
				}
			});
		}
		if (filterData.countries == null) {
			Call<CountryList> call = api.getCountries();
			started(call);
			call.enqueue(new Callback<CountryList>() {
				@Override
				public void onResponse(Call<CountryList> call, Response<CountryList> response) {
					finished();
					if (response.isSuccessful() && response.body() != null) {
						filterData.countries = response.body();
						if (!isFinishing()) showCountries();
					} else {
						failed("getCountries", "HTTP " + response.code());
					}
				}

				@Override
				public void onFailure(Call<CountryList> call, Throwable t) {
					finished();
					if (!call.isCanceled()) failed("getCountries", t.getLocalizedMessage());
				}
			});
		}
		if (filterData.subtitles == null) {
			Call<SubtitleList> call = api.getSubtitles();
			started(call);
			call.enqueue(new Callback<SubtitleList>() {
				@Override
				public void onResponse(Call<SubtitleList> call, Response<SubtitleList> response) {
					finished();
					if (response.isSuccessful() && response.body() != null) {
						filterData.subtitles = response.body();
						if (!isFinishing()) showSubtitles();
					} else {
						failed("getSubtitles", "HTTP " + response.code());
					}
				}

				@Override
				public void onFailure(Call<SubtitleList> call, Throwable t) {
					finished();
					if (!call.isCanceled()) failed("getSubtitles", t.getLocalizedMessage());
				}
			});
		}
	}

	public final void started(Call call) {
		calls.add(call);
		pending++;
		loadingIndicator.smoothToShow();
	}

	public final void finished() {
		// With three calls started, the third answer brings pending to 0 and hides the indicator.
		if (--pending <= 0) loadingIndicator.smoothToHide();
	}

	public final void failed(String what, String message) {
		Logger.error("%s error! %s", what, message);
		// The error is logged in every case, but the snackbar is skipped on a closing screen.
		if (isFinishing()) return;
		Snackbar.make(findViewById(android.R.id.content), what + " error!", Snackbar.LENGTH_LONG).show();
	}

	/** Takes the choices into the filter, turns it on and goes back to the catalogue. */
	public final void apply() {
		ItemFilter filter = filterData;
		filter.typeIndex = typeSpinner.getSelectedItemPosition();
		// A spinner with no selection reports -1, AdapterView.INVALID_POSITION, and Math.max turns
		// that into 0, the first entry.
		filter.genre = Math.max(0, genreSpinner.getSelectedItemPosition());
		filter.country = Math.max(0, countrySpinner.getSelectedItemPosition());
		filter.subtitle = Math.max(0, subtitlesSpinner.getSelectedItemPosition());
		// Subtracting 1 undoes the default entry at position 0, so choosing that entry stores -1.
		filter.sort = sortSpinner.getSelectedItemPosition() - 1;
		filter.sortDirection = Math.max(0, sortDirectionSpinner.getSelectedItemPosition());
		filter.finished = Math.max(0, finishedSpinner.getSelectedItemPosition());
		filter.created = Math.max(0, createdSpinner.getSelectedItemPosition());
		filter.only4k = only4kBox.isChecked();
		filter.kpMode = Math.max(0, kpModeSpinner.getSelectedItemPosition());
		filter.kpFrom = Math.max(0, kpFromSpinner.getSelectedItemPosition());
		// The upper bound is raised to the lower one. From "7" (position 6) and to "4" (position
		// 3) store kpTo 6, a range of exactly 7.
		filter.kpTo = Math.max(filter.kpFrom, kpToSpinner.getSelectedItemPosition());
		filter.imdbMode = Math.max(0, imdbModeSpinner.getSelectedItemPosition());
		filter.imdbFrom = Math.max(0, imdbFromSpinner.getSelectedItemPosition());
		filter.imdbTo = Math.max(filter.imdbFrom, imdbToSpinner.getSelectedItemPosition());
		filter.yearMode = Math.max(0, yearModeSpinner.getSelectedItemPosition());
		// Year positions are kept as offsets from FIRST_YEAR, and yearTo is raised to yearFrom in
		// the same way.
		filter.yearFrom = Math.max(0, yearFromSpinner.getSelectedItemPosition());
		filter.yearTo = Math.max(filter.yearFrom, yearToSpinner.getSelectedItemPosition());
		// updateCreatedValues runs once every field is set, just before the filter is turned on.
		filter.updateCreatedValues();
		filter.enabled = true;
		setResult(RESULT_OK);
		finish();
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
	public void onDestroy() {
		// Cancelling makes Retrofit call onFailure with isCanceled true, and that case skips the
		// error snackbar.
		for (Call call : calls) call.cancel();
		super.onDestroy();
	}
}
