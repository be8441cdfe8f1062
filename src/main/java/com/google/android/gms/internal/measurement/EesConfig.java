package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An app's event-editing (EES) config: its rules, each renaming the events of one name (and
 * optionally logging an extra event after it), and its remote-config values. ruleCount() counts the rules.
 */
public final class EesConfig {
    /**
     * Order matters: run() applies the rules in list order, each one seeing the name left by the
     * earlier rules.
     */
    public final List<Rule> rules = new ArrayList<>();
    /**
     * Remote-config values, keyed by name.
     */
    public final Map<String, String> values = new HashMap<>();

    /**
     * Counts every rule, matching or not.
     */
    public int ruleCount() {
        return rules.size();
    }

    /** Events named eventName are renamed to newName (when set) and followed by an event named extraEvent (when set). */
    public static final class Rule {
        public final String eventName;
        public final String newName;
        public final String extraEvent;

        public Rule(String eventName, String newName, String extraEvent) {
            this.eventName = eventName;
            this.newName = newName;
            this.extraEvent = extraEvent;
        }
    }
}
