package filters;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import watch.kino.model.CountryList;
import watch.kino.model.Genre;
import watch.kino.model.GenreList;
import watch.kino.model.SubtitleList;

/**
 * The catalogue filter edited by FilterActivity and applied by RootActivity. Choices are indexes:
 * genre, country and subtitle count from 1 (0 = any), sort from 0 (-1 = none); the rating ranges
 * are index + 1, the years index + 1912. A mode of 0 is off, 1 a range, any other an "at least".
 */
public final class ItemFilter {

	/** API sort direction suffixes: descending, ascending. */
	public static final String[] SORT_DIRECTIONS = {"-", "+"};
	/**
	 * Indexed by sortDirection, in step with SORT_DIRECTIONS.
	 */
	public static final String[] SORT_DIRECTION_LABELS = {"по убыванию", "по возрастанию"};
	/**
	 * Same order and length as sortFields; sort indexes both.
	 */
	public static final String[] SORT_LABELS = {"Обновлённые", "Добавленные", "По году", "По названию",
			"По рейтингу", "По рейтингу КП", "По рейтингу IMDB", "По просмотрам"};
	/**
	 * Indexed by finished, in step with FINISHED_LABELS.
	 */
	public static final String[] FINISHED_VALUES = {"", "1", "0"};
	public static final String[] FINISHED_LABELS = {"Все", "Завершённые", "Продолжаются"};
	public static final String[] CREATED_LABELS = {"За всё время", "За неделю", "За месяц", "За 3 месяца", "За год"};
	/** Age limit of each CREATED_LABELS entry, in days. */
	public static final int[] CREATED_DAYS = {0, 7, 30, 90, 365};
	/** API item types, and their labels, that the filter can search. */
	public static final String[] TYPES = {"movie", "serial", "tvshow", "3d", "concert", "documovie", "docuserial"};
	/**
	 * TYPES, TYPE_LABELS and GENRE_TYPES are parallel and indexed by typeIndex; keep their order
	 * and length equal.
	 */
	public static final String[] TYPE_LABELS = {"Фильмы", "Сериалы", "ТВ-шоу", "3D", "Концерты",
			"Документальные фильмы", "Документальные сериалы"};
	/** The genre group (GenreList item type) of each TYPES entry. */
	public static final String[] GENRE_TYPES = {"movie", "serial", "serial", "movie", "movie", "docu", "docu"};
	public static final int FIRST_YEAR = 1912;

	public boolean enabled = false;
	public int typeIndex = 0;
	public final String[] types = TYPES;
	public final String[] sortFields = {"updated", "created", "year", "title", "rating", "kinopoisk_rating",
			"imdb_rating", "views"};

	public int genre = 0;
	public GenreList genres;
	public int country = 0;
	public CountryList countries;
	public int subtitle = 0;
	public SubtitleList subtitles;
	public int sort = -1;
	public int sortDirection = 0;
	public boolean only4k = false;
	public int finished = 0;
	public int kpMode = 0;
	public int kpFrom = 0;
	/**
	 * Rating indexes 0 to 9 stand for ratings 1 to 10.
	 */
	public int kpTo = 9;
	public int imdbMode = 0;
	public int imdbFrom = 0;
	public int imdbTo = 9;
	public int yearMode = 0;
	public int yearFrom = 0;
	public int yearTo = 0;
	public int created = 0;
	/** "created>" bounds (unix seconds) of each CREATED_LABELS entry, as of the last update. */
	public long[] createdValues = new long[CREATED_DAYS.length];

	public ItemFilter() {
		// Years are indexes from FIRST_YEAR: index 100 is 2012. Both bounds start at the current
		// year.
		yearTo = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - FIRST_YEAR;
		yearFrom = yearTo;
		updateCreatedValues();
	}

	public void updateCreatedValues() {
		long now = System.currentTimeMillis() / 1000L;
		for (int i = 0; i < CREATED_DAYS.length; i++) {
			// Example: 7 days gives now - 604,800 s; the 0-day entry gives 0. Call again to move
			// "now" forward.
			createdValues[i] = CREATED_DAYS[i] == 0 ? 0 : now - CREATED_DAYS[i] * 86400L;
		}
	}

	/** The filter's type index for a catalogue section id (ContentSource.getTypeId). */
	public static int typeIndexFor(int typeId) {
		// Any id not listed gives 0, the first type.
		switch (typeId) {
			case 2: return 1;
			case 5: return 3;
			case 6: return 4;
			case 7: return 5;
			case 8: return 6;
			case 9: return 2;
			default: return 0;
		}
	}

	/**
	 * The genres of the type's genre group; with byTitle, one per title (several groups can share a
	 * title, and the ids of all of them are sent).
	 */
	public Genres getGenres(int typeIndex, boolean byTitle) {
		Genres result = new Genres();
		if (genres == null || genres.getItems() == null) return result;
		// An out-of-range index falls back to the first type's group.
		String group = GENRE_TYPES[typeIndex >= 0 && typeIndex < GENRE_TYPES.length ? typeIndex : 0];
		Set<String> titles = new HashSet<>();
		for (Genre genre : genres.getItems()) {
			// Genres without a type are kept in every group.
			if (genre.getType() != null && !group.equals(genre.getType())) continue;
			// Keeps the first genre of each title; a null title counts as the text "null".
			if (byTitle && !titles.add(String.valueOf(genre.getTitle()))) continue;
			result.items.add(genre);
		}
		return result;
	}

	/** Resets every choice but the type. */
	public void clear() {
		// Rating and year bounds stay; with their modes at 0 they are off.
		genre = 0;
		country = 0;
		subtitle = 0;
		sort = -1;
		sortDirection = 0;
		only4k = false;
		finished = 0;
		kpMode = 0;
		imdbMode = 0;
		yearMode = 0;
		created = 0;
	}

	/** A list of genres, shaped like GenreList. */
	public static final class Genres {
		public final List<Genre> items = new ArrayList<>();

		public List<Genre> getItems() {
			return items;
		}
	}
}
