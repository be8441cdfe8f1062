package app.measurement;

import android.content.ComponentName;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The measurement engine's client of the measurement service: service is the service once connected
 * (MeasurementHost, the in-process stand-in, when no other is bound). Calls made before that wait
 * in a queue (runWhenConnected); markUsed() stamps the last call.
 */
public final class ServiceClient extends EngineComponent {
    public volatile MeasurementService service;
    public final MeasurementServiceConnection connection = new MeasurementServiceConnection(this);
    private final ArrayDeque<Runnable> waiting = new ArrayDeque<>();
    public volatile long lastCall;

    public ServiceClient(AppComponents owner) {
        super(owner);
    }

    public void register() {
        AppComponents owner = (AppComponents) this.owner;
        // It counts itself as expected and initialized in one step, so the owner's totals stay
        // even.
        owner.expectedComponents++;
        owner.componentInitialized();
        initialized = true;
    }

    /** Calls run on the worker. */
    public void checkOnWorkerThread() {
        ((AppComponents) owner).worker.checkOnWorkerThread();
    }

    public void checkInitialized() {
        if (!initialized) throw new IllegalStateException("Not initialized");
    }

    /** Drops the connection. */
    public void disconnect() {
        service = null;
    }

    /** Drops the calls still waiting. */
    public void clearWaiting() {
        waiting.clear();
    }

    public void markUsed() {
        lastCall = System.currentTimeMillis();
    }

    /** The app the calls are made for. */
    public AppParcel getApp(boolean withConsent) {
        AppComponents owner = (AppComponents) this.owner;
        // The app id is read only when appIds exists and is initialized. Otherwise the parcel
        // carries null.
        String appId = owner.appIds != null && owner.appIds.initialized ? owner.appIds.getGmpAppId() : null;
        return new AppParcel(owner.context.getPackageName(), appId);
    }

    /** Runs call now when connected, else once the service is there (connecting to the stand-in host). */
    public void runWhenConnected(Runnable call) {
        // Throws unless on the worker. This keeps the non-thread-safe waiting queue on one thread.
        checkOnWorkerThread();
        if (service != null) {
            call.run();
            return;
        }
        // The call is queued first, so connected() runs it after any earlier waiting calls, in
        // order.
        waiting.add(call);
        connected(new MeasurementHost(((AppComponents) owner).context));
    }

    /** Asks the service for the app-instance id into result. */
    public void getAppInstanceId(AtomicReference<String> result) {
        AppParcel app = getApp(false);
        runWhenConnected(() -> {
            try {
                // result stays unset when the remote call fails.
                result.set(service.getAppInstanceId(app));
            } catch (android.os.RemoteException e) {
                ((AppComponents) owner).logger.errorLog.logValue(e, "Failed to get app instance id");
            }
        });
    }

    /** The service is there: the waiting calls run. */
    void connected(MeasurementService service) {
        // The loop rechecks service, so a call that disconnects stops the rest, which stay queued.
        this.service = service;
        while (this.service != null && !waiting.isEmpty()) waiting.poll().run();
    }

    /** The service went away (TaskDispatcher's default kind). */
    public static void disconnected(ServiceClient client, ComponentName name) {
        // Waiting calls are kept. The next runWhenConnected connects again and runs them.
        client.service = null;
        ((AppComponents) client.owner).logger.debugLog.logValue(name, "Disconnected from service");
    }
}
