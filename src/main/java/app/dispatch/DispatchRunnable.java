/*
 * Packs many small jobs into one Runnable type. The kind value picked at construction selects a
 * branch of run(), and target is cast to the type that branch expects. The branches release a
 * timed-out wake lock, signal a cancellation or an RPC timeout, compact a journal, reset grid
 * focus, poll download state every second, drain a reference queue and bring up upload components
 * in a fixed order. Three of the four constructors fix the kind themselves, while the (Object,
 * int) one lets the caller choose it. Any kind outside 0 to 20 falls to the default branch. Both
 * fields are final, so each run of an instance repeats the same branch, which lets the download
 * poll repost itself.
 */
package app.dispatch;

import com.google.android.exoplayer2.offline.Download;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import app.tasks.TaskFuture;
import app.tasks.TaskSlot;

import app.time.TimeRecord;

import app.journal.JournalWriter;

import app.actions.TaskAction;

import app.cleanup.Cleaner;

import logging.Logger;

import app.ui.TaskHolder;

import app.ui2.DownloadAdapter;
import app.ui2.KeyedDownload;

import com.google.android.gms.common.internal.Preconditions;

import app.auth.ClientConnection;
import app.auth.ClientSession;
import app.auth.Provider;

import app.callbacks.ResultCallback;

import app.auth.SignOutListener;

import app.auth.ApiClient;

import com.google.android.gms.common.ConnectionResult;

import app.pool.DownloadRequest;
import app.download.QualityChange;

import app.quality.QualityMonitor;

import callbacks.ActivityCallback;

import app.source.InstallationSource;

import app.sync.SyncState;
import app.sync.SyncWorker;

import app.refs.ActiveEntries;
import app.refs.WeakEntry;

import app.forms.FieldWatcher;

import app.scheduling.Scheduler;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.RequestManager;
import tasks.BackgroundTracker;

import listeners.OpenStreamContinuation;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import okio.Okio;

import watch.kino.App;
import watch.kino.activity.CollectionsActivity;
import watch.kino.activity.TVActivity;
import watch.kino.download.DownloadsActivity;

import app.measurement.AnalyticsConfig;
import app.measurement.AppContext;
import app.measurement.AppLogger;
import app.measurement.ClientRunnable;
import app.measurement.ConfigStore;
import app.measurement.EngagementTimer;
import app.measurement.HandlerHelper;
import app.measurement.UploadController;
import app.measurement.MeasurementUtils;
import app.measurement.PeriodicUploader;
import app.measurement.UploadPolicy;
import app.measurement.EventStore;
import app.measurement.ServiceHandler;
import app.measurement.EventRecorder;
import app.measurement.SessionState;
import app.measurement.SessionStore;
import app.measurement.UploadHelper;

// Runnable whose work on the target depends on the kind it was created with.
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch of run(); being final, a reposted instance always takes the same branch
     * again.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on; run() casts it unchecked, so a target whose type does
     * not match its kind fails with ClassCastException only when the branch runs.
     */
    public final Object target;

    /**
     * Fixes kind 13 and keeps only the callback as target; the provider is not stored.
     */
    public DispatchRunnable(Provider provider, ResultCallback callback) {
        this.kind = 13;
        this.target = callback;
    }

    /**
     * The caller must pair kind with a target of the type that branch casts to, for example kind 4
     * with a CollectionsActivity or kind 5 with a DrawerLayout.
     */
    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind 18, whose branch flushes the helper's inner helper; the flag is not stored.
     */
    public DispatchRunnable(UploadHelper helper, boolean flag) {
        this.kind = 18;
        this.target = helper;
    }

    /**
     * Fixes kind 20, which runs the controller's start-up sequence; the scheduler is not stored.
     */
    public DispatchRunnable(UploadController service, Scheduler scheduler) {
        this.kind = 20;
        this.target = service;
    }

    /**
     * Notifies the listener held in the slot under the slot's lock, so that it cannot race with code
     * that clears the listener; an empty slot is left as is.
     */
    private final void deliverCanceled() {
        synchronized (((TaskSlot) this.target).lock) {
            OnCanceledListener listener = ((TaskSlot) this.target).listener;
            if (listener != null) {
                listener.onCanceled();
            }
        }
    }

    /**
     * Compacts the journal under the journal's own monitor, so writers synchronized on it cannot
     * interleave. A trim failure only sets hasIoError and the rebuild check still runs. A rebuild
     * failure sets hasWriteError and swaps the sink for a buffered blackhole, so later writes are
     * dropped instead of throwing.
     */
    private final void runCleanup() {

        JournalWriter journal;
        synchronized ((JournalWriter) this.target) {
            journal = (JournalWriter) this.target;
            // The negated non-short-circuit OR is true only when open is true and failed is false:
            // open=true, failed=false gives !(false|false), which is true; any other pair skips
            // the work.
            if (!(!journal.open | journal.failed)) {
                try {
                    journal.trimToSize();
                } catch (IOException e) {
                    ((JournalWriter) this.target).hasIoError = true;
                }
                try {
                    if (((JournalWriter) this.target).needsRebuild()) {
                        ((JournalWriter) this.target).rebuild();
                        ((JournalWriter) this.target).redundantOpCount = 0;
                    }
                } catch (IOException e) {
                    JournalWriter writer = (JournalWriter) this.target;
                    writer.hasWriteError = true;
                    writer.sink = Okio.buffer(Okio.blackhole());
                }
            }
        }
    }

    @Override  // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Acts only if the lock is still held when the timeout fires: it logs the tag and
                // releases once. If the lock is still held after that, refCount is forced to 1
                // before onTimeout is called. A lock that is not held is left alone.
                WakeLock lock = (WakeLock) this.target;
                synchronized (lock.lock) {
                    if (lock.isHeld()) {
                        Log.e("WakeLock", String.valueOf(lock.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
                        lock.release();
                        if (lock.isHeld()) {
                            lock.refCount = 1;
                            lock.onTimeout();
                            return;
                        }
                        return;
                    }
                    return;
                }
            case 1:
                deliverCanceled();
                return;

            case 2:
                runCleanup();
                return;
            case 3:
                ((Cleaner) this.target).clean();
                return;
            case 4:
                // Jumps the grid back to its first item and gives it focus; Android views must be
                // touched on their own UI thread, so this must be posted there, as in kind 6.
                CollectionsActivity collectionsActivity = (CollectionsActivity) this.target;
                collectionsActivity.gridView.setSelection(0);
                collectionsActivity.gridView.requestFocus();
                return;

            case 5:
                ((DrawerLayout) this.target).closeDrawer(GravityCompat.START);
                return;
            case 6:
                TVActivity tvActivity = (TVActivity) this.target;
                tvActivity.gridView.setSelection(0);
                tvActivity.gridView.requestFocus();
                return;
            case 7:
                // For each adapter entry with a null key, scans the current downloads for the
                // first one whose request id equals the entry's id. If one is found, the entry is
                // replaced by a new KeyedDownload holding it. Keyed entries are skipped, and the
                // adapter is notified only if at least one entry was replaced.
                DownloadsActivity downloadsActivity = (DownloadsActivity) this.target;
                DownloadAdapter downloadAdapter = downloadsActivity.adapter;
                List<Download> list = downloadsActivity.downloadManager.getCurrentDownloads();
                boolean changed = false;
                for (int i = 0; i < downloadAdapter.entries.size(); i++) {
                    KeyedDownload keyedDownload = downloadAdapter.entries.get(i);
                    Object key = keyedDownload.key;
                    if (key == null) {
                        // Replace the entry with the first download that has the same id.
                        Iterator<Download> it = list.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                Download next = it.next();
                                String id = next.request.id;
                                Object otherId = keyedDownload.download.request.id;
                                if (id.equals(otherId)) {
                                    // The new entry keeps a null key, so it is matched again on
                                    // the next poll and picks up fresh state.
                                    keyedDownload = new KeyedDownload(null, next);
                                    downloadAdapter.entries.set(i, keyedDownload);
                                    changed = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
                if (changed) {
                    downloadAdapter.notifyDataSetChanged();
                }
                downloadsActivity.refreshItems();
                // Reposting this same instance works because kind and target are final; it polls
                // every 1000 ms until its callback is removed from the handler.
                downloadsActivity.handler.postDelayed(this, 1000);
                return;
            case 8:
                RequestManager manager = (RequestManager) this.target;
                // Registers the request manager as a listener on the lifecycle obtained for it.
                GlideLifecycle.of(manager).addListener(manager);
                return;
            case 9:
                IOException timeout = new IOException("TIMEOUT");
                // trySetException fails only if the task is already complete, so a response that
                // arrived first wins and nothing is logged; "No response" is logged only when the
                // timeout wins.
                if (((TaskCompletionSource) this.target).trySetException(timeout)) {
                    Log.w("Rpc", "No response");
                    return;
                }
                return;
            case 10:
                ((ClientConnection) this.target).reconnect();
                return;
            case 11:
                ApiClient client = ((SignOutListener) this.target).connection.client;
                StringBuilder message = new StringBuilder();
                // Puts the client's runtime class name in the reason, so the log shows which
                // implementation disconnected.
                message.append(client.getClass().getName());
                message.append(" disconnecting because it was signed out.");
                client.disconnect(message.toString());
                return;
            case 12:
                ((ClientSession) this.target).dispatcher.post(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                return;
            case 13:
                // This kind has no work to run.
                throw null;
            case 14:
                // When a listener holder is attached, hides its progress bar, clears the loading
                // state and nulls the three listeners on the holder's owning request so it no
                // longer refers to them; finish() runs either way.
                DownloadRequest request = (DownloadRequest) this.target;
                TaskHolder taskHolder = (TaskHolder) request.downloadListener;
                if (taskHolder != null) {
                    Logger.log("onDownloadComplete()");
                    ((ProgressBar) taskHolder.primary).setVisibility(View.INVISIBLE);
                    ((ActivityCallback) taskHolder.secondary).setLoading(false);
                    DownloadRequest owner = (DownloadRequest) taskHolder.tertiary;
                    owner.progressListener = null;
                    owner.downloadListener = null;
                    owner.analyticsListener = null;
                }
                request.finish();
                return;
            case 15:
                QualityChange qualityChange = (QualityChange) this.target;
                // Codes 1 to 5 map to POOR, MODERATE, GOOD, EXCELLENT and UNKNOWN, and any other
                // code, 0 included, prints "null". Quality 3 with bandwidth 850 logs "onChange:
                // currentConnectionQuality : GOOD currentBandwidth : 850".
                QualityMonitor qualityMonitor = (QualityMonitor) qualityChange.monitor;
                int quality = qualityChange.quality;
                int bandwidth = qualityChange.bandwidth;
                // The getClass() calls here and in kinds 16 and 17 only dereference, so a null
                // reference throws NullPointerException at that point.
                qualityMonitor.getClass();
                App app = App.instance;
                StringBuilder line = new StringBuilder("onChange: currentConnectionQuality : ");
                line.append(quality != 1 ? quality != 2 ? quality != 3 ? quality != 4 ? quality != 5 ? "null" : "UNKNOWN" : "EXCELLENT" : "GOOD" : "MODERATE" : "POOR");
                line.append(" currentBandwidth : ");
                line.append(bandwidth);
                Logger.log(line.toString());
                return;
            case 16:
                SyncWorker syncWorker = (SyncWorker) this.target;
                // While the stored expiry is still in the future, only the next check is
                // scheduled; after that the token and id futures are fetched together.
                if (syncWorker.shouldSync()) {
                    SyncState state = syncWorker.config.load();
                    syncWorker.clock.getClass();
                    long currentTimeMillis = System.currentTimeMillis();
                    // With a stored expiry of 5000 ms and a current time of 4000 ms, before() is
                    // true and only the next check is scheduled. Once the current time reaches
                    // 5000, the fetch goes ahead.
                    if (new Date(currentTimeMillis).before(state.expiry)) {
                        syncWorker.scheduleNext();
                        return;
                    }
                    InstallationSource installations = (InstallationSource) syncWorker.source;
                    TaskFuture tokenFuture = installations.getToken();
                    TaskFuture idFuture = installations.getId();
                    // whenAllComplete waits for both futures whether they succeed or fail. The
                    // continuation is given the original token and id futures so it can read each
                    // outcome itself.
                    TaskFuture combined = TaskFuture.whenAllComplete(tokenFuture, idFuture);
                    OpenStreamContinuation openStream = new OpenStreamContinuation(syncWorker, tokenFuture, idFuture, 7);
                    ScheduledExecutorService executor = syncWorker.executor;
                    TaskFuture streamFuture = combined.then(executor, openStream);
                    // The action coded 16 runs on the same executor once the stream future
                    // completes, whatever its outcome.
                    TaskFuture.whenAllComplete(streamFuture).onComplete(executor, new TaskAction(16, syncWorker, streamFuture));
                    return;
                }
                return;
            case 17:
                ActiveEntries entries = (ActiveEntries) this.target;
                entries.getClass();
                // Drains the reference queue for as long as the thread runs.
                while (true) {
                    try {
                        // remove() blocks until a weak entry is enqueued after its referent is
                        // collected, and each such entry is then dropped from the set.
                        entries.removeEntry((WeakEntry) entries.queue.remove());
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and leaves the loop, which is the only way
                        // this branch returns.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            case 18:
                ((UploadHelper) this.target).helper.flush();
                return;
            case 19:
                ClientRunnable clientRunnable = (ClientRunnable) this.target;
                BackgroundTracker backgroundTracker = clientRunnable.helper;
                HandlerHelper helper = backgroundTracker.handler;
                // The handler is initialized before its context is read. Then the backgrounding is
                // logged and the config is marked ready. When no network is available, the
                // engagement timer's task is cancelled and the elapsed time is logged as
                // engagement.
                helper.ensureInitialized();
                HandlerHelper handlerHelper = backgroundTracker.handler;
                AppLogger logger = handlerHelper.context.logger;
                AppContext.verify(logger);
                logger.debugLog.log("Application going to the background");
                AppContext appContext = handlerHelper.context;
                AnalyticsConfig analyticsConfig = appContext.prefs;
                AppContext.verifyConfig(analyticsConfig);
                analyticsConfig.ready.set(true);
                Bundle bundle = new Bundle();
                if (!appContext.connectivity.isNetworkAvailable()) {
                    EngagementTimer engagementTimer = handlerHelper.engagementTimer;
                    engagementTimer.task.cancel();
                    engagementTimer.logEngagement(clientRunnable.elapsedTime, false, false);
                }
                EventRecorder eventLogger = appContext.events;
                AppContext.verifyModule(eventLogger);
                // Recorded in every case with origin "auto", the runnable's time and an empty
                // bundle.
                eventLogger.logEvent(clientRunnable.time, bundle, "auto", "_ab");
                return;
            case 20:
                UploadController uploadController = (UploadController) this.target;
                // Must run on the worker thread. Each component is created, started and then
                // stored on the controller, in this order, before uploads begin.
                uploadController.getWorker().checkOnWorkerThread();
                uploadController.handler = new ServiceHandler(uploadController);
                EventStore eventStore = new EventStore(uploadController);
                eventStore.start();
                uploadController.eventStore = eventStore;
                UploadPolicy uploadPolicy = uploadController.getUploadPolicy();
                ConfigStore configStore = uploadController.store;
                // The controller's config store must be non-null before it is handed to the upload
                // policy; checkNotNull throws otherwise.
                Preconditions.checkNotNull(configStore);
                uploadPolicy.store = configStore;
                SessionStore sessionStore = new SessionStore(uploadController);
                sessionStore.start();
                uploadController.sessionStore = sessionStore;
                SessionState sessionState = new SessionState(uploadController);
                sessionState.start();
                uploadController.sessionState = sessionState;
                MeasurementUtils utils = new MeasurementUtils(uploadController, 1);
                utils.start();
                uploadController.measurementUtils = utils;
                PeriodicUploader periodicUploader = new PeriodicUploader(uploadController);
                periodicUploader.start();
                uploadController.uploader = periodicUploader;
                uploadController.uploadHelper = new UploadHelper(uploadController);
                // A mismatch between created and initialized component counts only logs a warning;
                // start-up continues.
                if (uploadController.componentCount != uploadController.initializedCount) {
                    uploadController.getLogger().warnLog.logValues(uploadController.componentCount, "Not all upload components initialized", uploadController.initializedCount);
                }
                uploadController.started = true;
                uploadController.getWorker().checkOnWorkerThread();
                EventStore startedStore = uploadController.eventStore;
                // The event store must be started before open() is called on it.
                UploadController.ensureStarted(startedStore);
                startedStore.open();
                // A zero value means no start time is recorded yet, so it is set to the current
                // wall time once, and later runs keep the first value.
                if (uploadController.sessionStore.startTime.getValue() == 0L) {
                    TimeRecord startTime = uploadController.sessionStore.startTime;
                    uploadController.getClock().getClass();
                    startTime.setValue(System.currentTimeMillis());
                }
                // Uploads start only after every component exists and started is true.
                uploadController.startUploads();
                return;
            default:
                FieldWatcher fieldWatcher = (FieldWatcher) this.target;
                // Detaches the watcher from its field, so later edits no longer reach it.
                fieldWatcher.field.removeTextChangedListener(fieldWatcher);
                return;
        }
    }
}
