package app.measurement;

import android.content.ComponentName;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The measurement engine's client of the measurement service: t is the service once connected
 * (MeasurementHost, the in-process stand-in, when no other is bound). Calls made before that wait
 * in a queue (q1); p1() stamps the last call.
 */
public final class O0_2 extends EngineComponent {
    public volatile MeasurementService t;
    public final N0_2 connection = new N0_2(this);
    private final ArrayDeque<Runnable> waiting = new ArrayDeque<>();
    public volatile long lastCall;

    public O0_2(AppComponents owner) {
        super(owner);
    }

    public void g1() {
        AppComponents owner = (AppComponents) this.owner;
        owner.expectedComponents++;
        owner.componentInitialized();
        initialized = true;
    }

    /** Calls run on the worker. */
    public void e1() {
        ((AppComponents) owner).worker.checkOnWorkerThread();
    }

    public void f1() {
        if (!initialized) throw new IllegalStateException("Not initialized");
    }

    /** Drops the connection. */
    public void t1() {
        t = null;
    }

    /** Drops the calls still waiting. */
    public void s1() {
        waiting.clear();
    }

    public void p1() {
        lastCall = System.currentTimeMillis();
    }

    /** The app the calls are made for. */
    public AppCallback n1(boolean withConsent) {
        AppComponents owner = (AppComponents) this.owner;
        String appId = owner.appIds != null && owner.appIds.initialized ? owner.appIds.k1() : null;
        return new AppCallback(owner.context.getPackageName(), appId);
    }

    /** Runs call now when connected, else once the service is there (connecting to the stand-in host). */
    public void q1(Runnable call) {
        e1();
        if (t != null) {
            call.run();
            return;
        }
        waiting.add(call);
        connected(new MeasurementHost(((AppComponents) owner).context));
    }

    /** Asks the service for the app-instance id into result. */
    public void u1(AtomicReference<String> result) {
        AppCallback app = n1(false);
        q1(() -> {
            try {
                result.set(t.g0(app));
            } catch (android.os.RemoteException e) {
                ((AppComponents) owner).logger.v.logValue(e, "Failed to get app instance id");
            }
        });
    }

    /** The service is there: the waiting calls run. */
    void connected(MeasurementService service) {
        t = service;
        while (t != null && !waiting.isEmpty()) waiting.poll().run();
    }

    /** The service went away (TaskDispatcher's default kind). */
    public static void r1(O0_2 client, ComponentName name) {
        client.t = null;
        ((AppComponents) client.owner).logger.C.logValue(name, "Disconnected from service");
    }
}
