/*
 * Maps a section index to a fixed table of catalogue lists and answers ContentSource queries from
 * it. Every lookup keeps its input in range: an unknown section becomes 5 in the constructor, and
 * a list position outside the section falls back to the section's first list, so none of the
 * getters throws on a bad index. getNames builds a new array from the first column on each call.
 */
package types;

/**
 * The drawer sections: 0 cartoons, 1 concerts, 2 documentary series, 3 documentary films, 4 4K,
 * 5 new (the default), 6 series, 7 TV shows, 8 3D. Each has its lists as {name, type, sort, shortcut}.
 */
public final class ContentType implements ContentSource {

	/**
	 * The array is indexed by section, not by id: section 0 reports type id 3, and section 5
	 * reports 1.
	 */
	private static final int[] TYPE_IDS = {3, 6, 8, 7, 4, 1, 2, 9, 5};

	/**
	 * Lists with a shortcut leave the sort empty, and "updated-" lists leave the shortcut empty,
	 * which ContentSource treats as a plain item list.
	 */
	private static final String[][][] LISTS = {
			// 0 cartoons
			{{"Новые мультфильмы", "cartoon", "", "fresh"}, {"Популярные мультфильмы", "cartoon", "", "popular"},
					{"Обновлённые мультфильмы", "cartoon", "updated-", ""}},
			// 1 concerts
			{{"Новые концерты", "concert", "", "fresh"}, {"Популярные концерты", "concert", "", "popular"},
					{"Обновлённые концерты", "concert", "updated-", ""}},
			// 2 documentary series
			{{"Новые документальные сериалы", "docuserial", "", "fresh"},
					{"Популярные документальные сериалы", "docuserial", "", "popular"},
					{"Обновлённые документальные сериалы", "docuserial", "updated-", ""}},
			// 3 documentary films
			{{"Новые документальные фильмы", "documovie", "", "fresh"},
					{"Популярные документальные фильмы", "documovie", "", "popular"},
					{"Обновлённые документальные фильмы", "documovie", "updated-", ""}},
			// 4 4K
			{{"Фильмы 4K", "movie&filter[quality_min]=4k", "updated-", ""},
					{"Сериалы 4K", "serial&filter[quality_min]=4k", "updated-", ""},
					{"Документальные 4K", "docuserial&filter[quality_min]=4k", "updated-", ""}},
			// 5 new
			{{"Новые фильмы", "movie", "", "fresh"}, {"Популярные фильмы", "movie", "", "popular"},
					{"Горячие фильмы", "movie", "", "hot"}, {"Обновлённые фильмы", "movie", "updated-", ""}},
			// 6 series
			{{"Новые сериалы", "serial", "", "fresh"}, {"Популярные сериалы", "serial", "", "popular"},
					{"Горячие сериалы", "serial", "", "hot"}, {"Обновлённые сериалы", "serial", "updated-", ""}},
			// 7 TV shows
			{{"Новые ТВ-шоу", "tvshow", "", "fresh"}, {"Популярные ТВ-шоу", "tvshow", "", "popular"},
					{"Обновлённые ТВ-шоу", "tvshow", "updated-", ""}},
			// 8 3D
			{{"Новые 3D", "3d", "", "fresh"}, {"Популярные 3D", "3d", "", "popular"},
					{"Обновлённые 3D", "3d", "updated-", ""}},
	};

	public final int kind;

	public ContentType(int kind) {
		// For example, kind 9 or -1 becomes 5.
		this.kind = kind >= 0 && kind < LISTS.length ? kind : 5;
	}

	private String[] entry(int pos) {
		String[][] lists = LISTS[kind];
		// Position 7 in section 0, which has three lists, returns the entry of the first list.
		return lists[pos >= 0 && pos < lists.length ? pos : 0];
	}

	@Override
	public int getTypeId() {
		return TYPE_IDS[kind];
	}

	@Override
	public String getType(int pos) {
		return entry(pos)[1];
	}

	@Override
	public String getSort(int pos) {
		return entry(pos)[2];
	}

	@Override
	public String getShortcut(int pos) {
		return entry(pos)[3];
	}

	@Override
	public String[] getNames() {
		String[][] lists = LISTS[kind];
		String[] names = new String[lists.length];
		// Names come out in table order, so spinner position i matches what getType(i), getSort(i)
		// and getShortcut(i) return.
		for (int i = 0; i < lists.length; i++) names[i] = lists[i][0];
		return names;
	}
}
