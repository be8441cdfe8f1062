package app.measurement;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.tasks.TaskDispatcher;

/** The connection to the measurement service: s is its client; both ends are handled on the engine's worker. */
public final class N0_2 implements ServiceConnection {
    public final O0_2 s;

    public N0_2(O0_2 client) {
        this.s = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        MeasurementService service = binder == null ? null : new MeasurementServiceProxy(binder);
        ((AppComponents) s.owner).worker.execute(() -> s.connected(service));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ((AppComponents) s.owner).worker.execute(new TaskDispatcher(-1, this, name));
    }
}
