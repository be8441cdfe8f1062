/*
 * Mutable pair of two public strings; the empty constructor leaves both null.
 */
package watch.kino.model;

public class StringPair {
    public String first = null;
    public String second = null;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public StringPair() {}
}
