/*
 * Starts sessions and keeps the shared SessionStore pointing at the current one. The constructor
 * records a boot-relative start time, starts the first session at once and only then creates a
 * Timer bound to this coordinator. Each startNewSession call advances the store's index. It builds
 * a SessionInfo from the session id, the first session id, the index and a microsecond timestamp,
 * and makes it the store's current session. It then launches a StartSessionContinuation on a scope
 * built from the settings fetcher.
 */
package app.metrics;

import android.os.SystemClock;

import kotlin.coroutines.CoroutineContext;
import app.coroutines.SettingsFetcher;
import kotlin.time.DurationKt;
import app.ids.IdGenerator;
import app.launch.ChannelFlowBuilders;
import app.settings.SettingsProvider;
import kotlin.time.DurationUnit;
import app.timer.Timer;

public final class SessionCoordinator {
    public final Timer timer;
    public final SettingsProvider settingsProvider;
    public final SessionStore sessionStore;
    public final CoroutineContext backgroundContext;
    public final IdGenerator idGenerator;
    public final SettingsFetcher settingsFetcher;
    public long lastSessionTime;

    public SessionCoordinator(SettingsProvider settingsProvider, SettingsFetcher settingsFetcher, CoroutineContext backgroundContext, IdGenerator idGen, SessionStore sessionStore) {
        this.settingsProvider = settingsProvider;
        this.settingsFetcher = settingsFetcher;
        this.backgroundContext = backgroundContext;
        this.idGenerator = idGen;
        this.sessionStore = sessionStore;
        // lastSessionTime holds a kotlin Duration packed into a long, built from elapsedRealtime
        // milliseconds. That clock counts from boot and is unaffected by wall-clock changes,
        // unlike currentTimeMillis.
        this.lastSessionTime = DurationKt.toDuration(SystemClock.elapsedRealtime(), DurationUnit.MILLISECONDS);
        // timer is still null while this first session starts, because it is assigned on the next
        // line.
        startNewSession();
        this.timer = new Timer(this, 2);
    }

    public final void startNewSession() {
        SessionStore store = this.sessionStore;
        // The first session reuses the stored id, later ones get a fresh one
        String sessionId = ++store.index == 0 ? store.firstSessionId : store.generateSessionId();
        // The index is read after the pre-increment. Starting from -1, the first call yields index
        // 0 with firstSessionId, and the next yields index 1 with a generated id.
        int sessionIndex = store.index;
        final long time = System.currentTimeMillis();
        final String firstSessionId = store.firstSessionId;

        SessionInfo sessionInfo;
        // The wall-clock time is turned from milliseconds into microseconds by multiplying by
        // 1000; for example, 1,234 ms becomes 1,234,000.
        sessionInfo = new SessionInfo(sessionId, firstSessionId, sessionIndex, 1000L * time);

        store.currentSession = sessionInfo;
        // The follow-up work is launched asynchronously, so startNewSession returns without
        // waiting for it.
        ChannelFlowBuilders.launch(ChannelFlowBuilders.scopeOf(this.settingsFetcher), null, 0, new StartSessionContinuation(this, sessionInfo, null), 3);
    }
}
