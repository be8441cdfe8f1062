package app.measurement;

import java.util.ArrayList;
import java.util.List;

/**
 * The service's store of events waiting for upload. The real service keeps them in its own
 * database; this plain stand-in keeps them in memory and drops those older than 60 days on open().
 */
public final class ServiceContext extends InitializableComponent {
    static final long MAX_AGE = 60L * 24 * 3600000L;
    private final List<SessionSettings.Event> events = new ArrayList<>();
    public boolean opened;

    public ServiceContext(MeasurementService2 service) {
        super(service);
    }

    @Override
    public final void onInitialize() {
    }

    public synchronized void open() {
        checkInitialized();
        long oldest = System.currentTimeMillis() - MAX_AGE;
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).time < oldest) events.remove(i);
        }
        opened = true;
    }

    public synchronized void add(SessionSettings.Event event) {
        events.add(event);
    }

    /** Takes every stored event out. */
    public synchronized List<SessionSettings.Event> drain() {
        List<SessionSettings.Event> all = new ArrayList<>(events);
        events.clear();
        return all;
    }
}
