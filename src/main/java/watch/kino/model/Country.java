package watch.kino.model;

/**
 * Gson model of a country {id, title}; getName() and toString() give the title, so a list of
 * countries joins into readable text.
 */
public class Country extends ItemSummary {

	public String getName() {
		return getTitle();
	}

	@Override
	public String toString() {
		// Joining a list of countries with ", " gives their titles, e.g. "A, B".
		return getTitle();
	}

}
