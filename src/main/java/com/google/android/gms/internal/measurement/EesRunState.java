package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the event-editing runtime's current run (one per runtime, reset by each run): logged
 * the event as logged, edited the event after editing, created the events the run created.
 */
public final class EesRunState {
    public EesEvent logged;
    public EesEvent edited;
    public final List<EesEvent> created = new ArrayList<>();

    /**
     * logged and edited start as the same object; a renaming rule replaces edited and leaves
     * logged as the input. Clearing created drops the events of the previous run.
     */
    public void reset(EesEvent event) {
        logged = event;
        edited = event;
        created.clear();
    }
}
