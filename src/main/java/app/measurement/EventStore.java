package app.measurement;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The service's store of events waiting for upload. The real service keeps them in its own
 * database; this plain stand-in keeps them in memory and drops those older than 60 days on open().
 * The apps' default event parameters are kept in an in-memory SQLite database
 * (getDatabase()). engine is the engine, controller the service.
 */
public final class EventStore extends InitializableComponent {
    /**
     * 60 days in ms: 60 × 24 × 3,600,000 = 5,184,000,000. This is above the int range, so the long
     * literal is needed.
     */
    static final long MAX_AGE = 60L * 24 * 3600000L;
    private final List<EventRecorder.Event> events = new ArrayList<>();
    public final Object engine;
    public final UploadController controller;
    private SQLiteDatabase database;
    public boolean opened;

    public EventStore(UploadController service) {
        super(service);
        this.engine = service.appContext;
        this.controller = service;
    }

    /** Called on the engine's worker only. */
    public void checkOnWorkerThread() {
        controller.getWorker().checkOnWorkerThread();
    }

    /** The database of the apps' default event parameters, made on first use. */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            // A null path makes an in-memory database. Its table is created only on the first
            // call.
            database = SQLiteDatabase.create(null);
            // Because app_id is the primary key, each app has at most one row of default
            // parameters.
            database.execSQL("CREATE TABLE IF NOT EXISTS default_event_params (app_id TEXT PRIMARY KEY, parameters BLOB NOT NULL)");
        }
        return database;
    }

    /** The installed version of packageName, or null when it is not installed. */
    public AppMetadata getAppInfo(String packageName) {
        try {
            PackageInfo info = context.app.getPackageManager().getPackageInfo(packageName, 0);
            return new AppMetadata(info.versionName, info.versionCode, 0L);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed gives null instead of throwing.
            return null;
        }
    }

    @Override
    public final void onInitialize() {
    }

    public synchronized void open() {
        checkInitialized();
        long oldest = System.currentTimeMillis() - MAX_AGE;
        // The loop walks backward, so removing an index does not shift the entries still to be
        // checked.
        for (int i = events.size() - 1; i >= 0; i--) {
            // The comparison is strict, so an event exactly 60 days old is kept.
            if (events.get(i).time < oldest) events.remove(i);
        }
        opened = true;
    }

    public synchronized void add(EventRecorder.Event event) {
        events.add(event);
    }

    /** Takes every stored event out. */
    public synchronized List<EventRecorder.Event> drain() {
        // A copy is returned before clearing, so the caller owns the list and later add() calls do
        // not show up in it.
        List<EventRecorder.Event> all = new ArrayList<>(events);
        events.clear();
        return all;
    }
}
