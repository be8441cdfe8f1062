package app.measurement;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The measurement engine of one app (a copy of Play-services measurement's core): q the app
 * context, w the settings, x the stored state, y the log, z the worker, A the session tracker,
 * B the utilities, C how the log prints names, F the analytics front, D the clock; J, K, L and M are built at start-up
 * (TaskDispatcher kind 23). U counts the parts made, V those initialized; N is set once started,
 * W is when it was made.
 */
public abstract class AppComponents implements k0_2 {
    public final Context q;
    public final String r;
    public final EngineConfig w;
    public final Q_2 x;
    public final J_2 y = new J_2();
    public final b0_2 z = new b0_2();
    public final X0_2 A;
    public final i1_2 B;
    public final y0_2 F;
    public final LogNames C = new LogNames();
    public final app.media.Clock D = app.media.Clock.DEFAULT;
    public E_2 J;
    public O0_2 K;
    public PlatformComponent L;
    public D M;
    public volatile boolean N;
    public int U;
    public final AtomicInteger V = new AtomicInteger();
    public final long W;

    protected AppComponents(Context context, String origin) {
        this.q = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.r = origin;
        this.W = System.currentTimeMillis();
        this.w = new EngineConfig(this, q);
        this.x = new Q_2((c0_2) this);
        this.B = new i1_2((c0_2) this);
        this.A = new X0_2((c0_2) this);
        this.F = new y0_2((c0_2) this);
    }

    /** Starts the engine on its worker with params. */
    public void start(o0_2 params) {
        z.m1(new app.tasks.TaskDispatcher(23, this, params));
    }

    /** A part must exist before it is used. */
    public static void f(Object component) {
        if (component == null) throw new IllegalStateException("Component not created");
    }

    /** A part must exist, and be initialized when it is one that initializes, before it is used. */
    public static void d(Object component) {
        f(component);
        if (component instanceof EngineComponent && !((EngineComponent) component).initialized) {
            throw new IllegalStateException("Component not initialized: ".concat(String.valueOf(component.getClass())));
        }
    }

    public static void e(Object component) {
        d(component);
    }

    /** One more part is initialized. */
    public void a() {
        V.incrementAndGet();
    }

    /** Whether collection is on: the stored switch, else on. */
    public boolean b() {
        Boolean stored = x.enabled();
        return stored == null || stored;
    }

    /** Whether uploads can happen: collection is on and the app may use the network. */
    public boolean c() {
        return b() && q.checkCallingOrSelfPermission("android.permission.INTERNET") == PackageManager.PERMISSION_GRANTED
                && q.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED;
    }

    public D j() {
        f(M);
        return M;
    }

    public E_2 k() {
        f(J);
        return J;
    }

    public O0_2 n() {
        f(K);
        return K;
    }

    @Override
    public void K() {
        if (!N) throw new IllegalStateException("AppMeasurement is not initialized");
    }

    @Override
    public b0_2 w0() {
        return z;
    }
}
