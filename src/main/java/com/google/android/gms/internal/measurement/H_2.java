package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.Map;

/**
 * The event-editing (EES) runtime of one app: it applies its config's rules to each event. c is
 * the state of the current run; the objects registered with a() (remote config, app metadata) are what rules may
 * read.
 */
public final class H_2 {
    public final z0_2 config;
    public final Map<String, Object> objects = new HashMap<>();
    public final c_2 c = new c_2();

    public H_2(z0_2 config) {
        this.config = config;
    }

    public void a(String name, Object value) {
        objects.put(name, value);
    }

    /** Runs the rules on event; true when a rule matched it. */
    public boolean b(b event) throws zzd {
        c.reset(event);
        boolean applied = false;
        for (z0_2.Rule rule : config.rules) {
            if (rule.eventName == null) throw new zzd("Rule without an event name");
            if (!rule.eventName.equals(c.b.a)) continue;
            applied = true;
            if (rule.newName != null) c.b = new b(rule.newName, c.b.b, new HashMap<>(c.b.c));
            if (rule.extraEvent != null) c.c.add(new b(rule.extraEvent, event.b, new HashMap<>()));
        }
        return applied;
    }

    /** A failure of the runtime while it runs an event. */
    public static final class zzd extends Exception {
        public zzd(String message) {
            super(message);
        }
    }
}
