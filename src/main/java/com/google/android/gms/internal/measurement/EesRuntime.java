package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Map;

/**
 * The event-editing (EES) runtime of one app: it applies its config's rules to each event. state is
 * the state of the current run; the objects registered with addObject() (remote config, app metadata) are what
 * rules may read.
 */
public final class EesRuntime {
    public final EesConfig config;
    /**
     * Registering a name again replaces the earlier object.
     */
    public final Map<String, Object> objects = new HashMap<>();
    public final EesRunState state = new EesRunState();

    public EesRuntime(EesConfig config) {
        this.config = config;
    }

    public void addObject(String name, Object value) {
        objects.put(name, value);
    }

    /** Runs the rules on event; true when a rule matched it. */
    public boolean run(EesEvent event) throws EesException {
        // Reset first, so events created by an earlier run never carry over.
        state.reset(event);
        boolean applied = false;
        for (EesConfig.Rule rule : config.rules) {
            // A rule without a name ends the run with an exception; changes made by earlier rules
            // stay in state.
            if (rule.eventName == null) throw new EesException("Rule without an event name");
            // Rules match against the edited name, so renames chain: rules A→B and B→C turn event
            // A into C.
            if (!rule.eventName.equals(state.edited.name)) continue;
            applied = true;
            // A renamed event keeps its time and gets a copy of the params.
            if (rule.newName != null) state.edited = new EesEvent(rule.newName, state.edited.timestamp, new HashMap<>(state.edited.params));
            // Extra events take the original event's time and start with no params.
            if (rule.extraEvent != null) state.created.add(new EesEvent(rule.extraEvent, event.timestamp, new HashMap<>()));
        }
        return applied;
    }

    /** A failure of the runtime while it runs an event. */
    public static final class EesException extends Exception {
        public EesException(String message) {
            super(message);
        }
    }
}
