/*
 * Robolectric tests of ParsedDescription, which turns a MediaItem's HTML plot into plain text and
 * pulls out the text of a label span. parse wraps a plot in a fresh MediaItem and returns the
 * result of parse().
 */
package watch.kino.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsedDescriptionTest {

	static ParsedDescription parse(String plot) {
		MediaItem item = new MediaItem();
		item.setPlot(plot);
		return new ParsedDescription(item).parse();
	}

	@Test
	public void theLabelMovesToTheFrontOfThePlainText() {
		ParsedDescription description = parse("A <b>quiet</b> town. <span class=\"label label-danger\">18+</span>");
		assertEquals("18+", description.label);
		// The label goes first, followed by a blank line, and the tags are stripped; the space
		// that stood before the span stays at the end.
		assertEquals("18+\n\nA quiet town. ", description.plainText);
	}

	@Test
	public void ofTwoLabelsOnALineTheFirstMovesToTheFront() {
		ParsedDescription description = parse("<span class=\"label label-danger\">18+</span> Drama <span class=\"label label-danger\">New</span>");
		assertEquals("18+", description.label);
		// Only the first label moves; the second keeps its place as plain text.
		assertEquals("18+\n\n Drama New", description.plainText);
	}

	@Test
	public void aPlotWithoutLabelIsOnlyMadePlain() {
		ParsedDescription description = parse("<p>Two friends &amp; a dog</p>");
		// With no label the field is the empty string, not null.
		assertEquals("", description.label);
		// trim ignores any whitespace the paragraph tags leave around the text.
		assertEquals("Two friends & a dog", description.plainText.trim());
	}
}
